/*
 * Shows the intakes list as a navigation destination and turns its two callbacks into navigation
 * on the held controller: opening a single intake, or switching to the medicines bottom-bar item.
 */
package ru.cyvolor.homemedkit

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.cyvolor.homemedkit.helpers.Intake
import ru.cyvolor.homemedkit.helpers.Medicines
import ru.cyvolor.homemedkit.helpers.toBottomBarItem
import ru.cyvolor.homemedkit.ui.screens.IntakesScreen

class IntakesScreenContent(private val navigator: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        IntakesScreen(
            onIntake = remember(navigator) { { navigator.navigate(Intake(intake = it)) } },
            onMedicines = remember(navigator) { { navigator.toBottomBarItem(Medicines) } }
        )
    }
}
