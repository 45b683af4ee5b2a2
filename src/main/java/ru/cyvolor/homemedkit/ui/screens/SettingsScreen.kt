/*
 * Builds the settings screens in Compose: the main settings list, a kit manager and a
 * camera-permission screen, which share one top bar with a back button. Theme and dynamic colors
 * are collected as flows from Preferences, so a change recomposes at once. Confirm-exit is a plain
 * property mirrored into local state. The kit manager watches the kit table through the DAO's flow
 * and writes additions and deletions straight to the DAO, so its list follows the database rather
 * than local state. Navigation is left to the callbacks the caller passes in.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.*
import androidx.activity.compose.*
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.selection.*
import androidx.compose.material.icons.*
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.res.*
import androidx.compose.ui.semantics.*
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.*
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.*
import ru.cyvolor.homemedkit.helpers.*
import ru.cyvolor.homemedkit.helpers.permissions.*

@Composable
fun SettingsScreen(onIntakes: () -> Unit, onKits: () -> Unit, onPermissions: () -> Unit) {
    val theme by Preferences.theme.collectAsStateWithLifecycle()
    val dynamicColors by Preferences.dynamicColors.collectAsStateWithLifecycle()
    // Read once into local state; the switch handler writes both the property and this state,
    // because writing the property alone would not redraw the switch.
    var confirmExit by remember { mutableStateOf(Preferences.confirmExit) }
    val themes = stringArrayResource(R.array.themes)

    // System back from settings runs the intakes callback.
    BackHandler(onBack = onIntakes)
    Column {
        // Choice gets the current theme's title and one title-to-action pair per array entry; the
        // entry's index is the value stored, e.g. picking the third entry calls setTheme(2), which
        // AppTheme shows as dark.
        ListItem(
            headlineContent = { Text(stringResource(R.string.theme)) },
            trailingContent = { Choice(themes[theme], true, themes.mapIndexed { i, title -> title to { Preferences.setTheme(i) } }) }
        )
        SwitchItem(R.string.dynamic_colors, dynamicColors, Preferences::setDynamicColors)
        SwitchItem(R.string.confirm_exit, confirmExit) {
            Preferences.confirmExit = it
            confirmExit = it
        }
        ListItem(headlineContent = { Text(stringResource(R.string.kits)) }, modifier = Modifier.clickable(onClick = onKits))
        ListItem(
            headlineContent = { Text(stringResource(R.string.permissions)) },
            modifier = Modifier.clickable(onClick = onPermissions)
        )
    }
}

/**
 * The whole row is toggleable and the Switch has no handler of its own, so a tap anywhere on the
 * row, the switch included, calls onChange once with the flipped value.
 */
@Composable
private fun SwitchItem(title: Int, checked: Boolean, onChange: (Boolean) -> Unit) = ListItem(
    headlineContent = { Text(stringResource(title)) },
    trailingContent = { Switch(checked, onCheckedChange = null) },
    modifier = Modifier.toggleable(checked, onValueChange = onChange)
)

@Composable
fun KitsManager(onBack: () -> Unit) {
    val dao = HomeMeds.database.kitDAO()
    // remember keeps one flow across recompositions, so each recomposition does not start a new
    // query; the list is empty until the first emission.
    val kits by remember { dao.getFlow() }.collectAsStateWithLifecycle(emptyList())
    var title by remember { mutableStateOf("") }

    Scaffold(topBar = { SettingsTopBar(R.string.kits, onBack) }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            item {
                Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    InfoField(title, R.string.kit_title, modifier = Modifier.weight(1f)) { title = it }
                    IconButton({
                        // Blank titles are dropped, but the field is cleared either way; kept
                        // titles are trimmed, e.g. "  Car " is stored as "Car".
                        if (title.isNotBlank()) dao.add(KitEntity(title = title.trim()))
                        title = ""
                    }) { Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add_kit)) }
                }
            }
            // Keyed by id, so rows keep their identity as kits are added or removed.
            items(kits, key = { it.id }) { kit ->
                ListItem(headlineContent = { Text(kit.title) }, trailingContent = {
                    IconButton({
                        dao.release(kit.id)
                        dao.delete(kit)
                    }) { Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.delete_action)) }
                })
            }
        }
    }
}

@Composable
fun PermissionsScreen(onBack: () -> Unit, onPermissionsGranted: () -> Unit) {
    val permission = rememberPermissionState(Manifest.permission.CAMERA)
    // Runs the callback from an effect keyed on Unit, so it fires once when the permission is
    // granted, not on every recomposition.
    if (permission.isGranted) LaunchedEffect(Unit) { onPermissionsGranted() }

    Scaffold(topBar = { SettingsTopBar(R.string.permissions, onBack) }) { padding ->
        Column(Modifier.padding(padding)) { PermissionDialogContent(permission) }
    }
}

@Composable
private fun SettingsTopBar(title: Int, onBack: () -> Unit) {
    // Resolved here because stringResource needs a composable scope and the semantics block is not
    // one.
    val back = stringResource(R.string.back)
    TopAppBar(title = { Text(stringResource(title)) }, navigationIcon = {
        IconButton(onBack, Modifier.semantics { contentDescription = back }, content = BackArrowIcon)
    })
}
