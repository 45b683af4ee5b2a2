/*
 * Shows the scanner as a navigation destination; back pops the top entry, and a scan result opens
 * the medicine destination.
 */
package ru.cyvolor.homemedkit

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.cyvolor.homemedkit.helpers.Medicine
import ru.cyvolor.homemedkit.ui.screens.ScannerScreen

class ScannerScreenContent(private val navigator: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ScannerScreen(
            onBack = remember(navigator) { { navigator.popBackStack() } },
            onMedicine = remember(navigator) { { id, cis, duplicate -> navigator.navigate(Medicine(id, cis, duplicate)) } }
        )
    }
}
