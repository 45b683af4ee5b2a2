/*
 * Shows the intake screen as a navigation destination and wires its back action to the held
 * controller.
 */
package ru.cyvolor.homemedkit

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.cyvolor.homemedkit.ui.screens.IntakeScreen

class IntakeScreenContent(private val navigator: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Keyed on navigator, so recomposition reuses one callback, which pops the top back-stack
        // entry.
        IntakeScreen(remember(navigator) { { navigator.popBackStack() } })
    }
}
