/*
 * Shows one medicine as a navigation destination, routing back to the medicines list and forward
 * to an intake for that medicine.
 */
package ru.cyvolor.homemedkit

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.cyvolor.homemedkit.helpers.Intake
import ru.cyvolor.homemedkit.helpers.Medicines
import ru.cyvolor.homemedkit.ui.screens.MedicineScreen

class MedicineScreenContent(private val navigator: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MedicineScreen(
            onBack = remember(navigator) { { navigator.popBackStack(Medicines, false) } },
            onIntake = remember(navigator) { { navigator.navigate(Intake(medicine = it)) } }
        )
    }
}
