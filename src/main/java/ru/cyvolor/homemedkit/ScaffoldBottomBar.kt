/*
 * Draws the bottom navigation bar with one item per Menu entry, marks the item whose route matches
 * the current destination, and navigates through toBottomBarItem on click.
 */
package ru.cyvolor.homemedkit

import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.res.*
import androidx.navigation.*
import androidx.navigation.NavDestination.Companion.hasRoute
import ru.cyvolor.homemedkit.helpers.*

@Composable
fun ScaffoldBottomBar(currentEntry: NavBackStackEntry?, navController: NavHostController) {
    val destination = currentEntry?.destination ?: return
    // Returns without drawing when the destination matches no Menu route, so every other
    // destination shows no bar.
    if (Menu.entries.none { destination.hasRoute(it.route::class) }) return
    NavigationBar {
        Menu.entries.forEach { item ->
            NavigationBarItem(
                selected = destination.hasRoute(item.route::class),
                onClick = { navController.toBottomBarItem(item.route) },
                icon = { Icon(painterResource(item.icon), contentDescription = null) },
                label = { Text(stringResource(item.title)) }
            )
        }
    }
}
