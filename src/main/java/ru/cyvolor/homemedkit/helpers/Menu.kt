/*
 * Lists three bottom-bar entries, each pairing a route object with title and icon resource ids,
 * and adds a NavHostController helper for switching between them.
 */
package ru.cyvolor.homemedkit.helpers

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import ru.cyvolor.homemedkit.R

enum class Menu(val route: Any, @param:StringRes val title: Int, @param:DrawableRes val icon: Int) {
    MEDICINES(Medicines, R.string.bottom_bar_medicines, R.drawable.vector_medicine),
    INTAKES(Intakes, R.string.bottom_bar_intakes, R.drawable.vector_time),
    SETTINGS(Settings, R.string.bottom_bar_settings, R.drawable.vector_settings)
}

/** Opens a top-level route, keeping one copy of each on the back stack. */
fun NavHostController.toBottomBarItem(route: Any) = navigate(route) {
    // Clears everything above the start destination, saving its state for later restoring.
    popUpTo(graph.findStartDestination().id) { saveState = true }
    // Reselecting the current tab reuses it instead of stacking another.
    launchSingleTop = true
    restoreState = true
}
