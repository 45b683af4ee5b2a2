/*
 * Adapts the medicines screen to a navigation destination. The two navigation requests that screen
 * raises become navigator calls to the Scanner route and to a Medicine route for the picked id.
 */
package ru.cyvolor.homemedkit

import androidx.compose.animation.*
import androidx.compose.runtime.*
import androidx.navigation.*
import ru.cyvolor.homemedkit.helpers.*
import ru.cyvolor.homemedkit.ui.screens.*

class MedicinesScreenContent(private val navigator: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MedicinesScreen(
            navigateToScanner = remember(navigator) { { navigator.navigate(Scanner) } },
            navigateToMedicine = remember(navigator) { { navigator.navigate(Medicine(it)) } }
        )
    }
}
