/*
 * Shows the settings screen as a navigation destination and maps its three callbacks onto the held
 * controller: intakes goes through the bottom-bar helper, while kits and permissions use plain
 * navigate calls.
 */
package ru.cyvolor.homemedkit

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.cyvolor.homemedkit.helpers.Intakes
import ru.cyvolor.homemedkit.helpers.KitsManager
import ru.cyvolor.homemedkit.helpers.PermissionsScreen
import ru.cyvolor.homemedkit.helpers.toBottomBarItem
import ru.cyvolor.homemedkit.ui.screens.SettingsScreen

class SettingsScreenContent(private val navigator: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SettingsScreen(
            onIntakes = remember(navigator) { { navigator.toBottomBarItem(Intakes) } },
            onKits = remember(navigator) { { navigator.navigate(KitsManager) } },
            onPermissions = remember(navigator) { { navigator.navigate(PermissionsScreen) } }
        )
    }
}
