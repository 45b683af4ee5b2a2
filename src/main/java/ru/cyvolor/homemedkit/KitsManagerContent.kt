/*
 * Shows the kits manager as a navigation destination whose back action navigates up on the held
 * controller.
 */
package ru.cyvolor.homemedkit

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.cyvolor.homemedkit.ui.screens.KitsManager

class KitsManagerContent(private val navigator: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The remembered lambda stays the same instance while navigator is unchanged.
        KitsManager(remember(navigator) { { navigator.navigateUp() } })
    }
}
