/*
 * Builds the medicine screen's top bar, whose actions switch on the state's default flag. When
 * default is true, the bar offers an intake history button and an overflow menu with edit and
 * delete. When default is false, it shows a single check button that calls add or update depending
 * on the adding flag. A remembered local flag tracks whether the overflow menu is open, and the
 * back button comes from MedicineTopBarNavigation.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme.colorScheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource

import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.models.events.MedicineEvent
import ru.cyvolor.homemedkit.models.states.MedicineState
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MedicineTopBarContent(
    navigateBack: () -> Unit,
    focusManager: FocusManager,
    navigateToIntake: (Long?) -> Unit,
    state: State<MedicineState>,
    model : MedicineViewModel
) {
    TopAppBar(
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colorScheme.primaryContainer,
            navigationIconContentColor = colorScheme.onPrimaryContainer,
            actionIconContentColor = colorScheme.onPrimaryContainer
        ),
        title = {},
        navigationIcon = { MedicineTopBarNavigation(onNavigateBack = navigateBack) },
        actions = {
            if (state.value.default) {
                // Because mExpanded is remembered inside this branch, leaving the default branch
                // discards it, so the menu starts closed when the branch returns.
                var mExpanded by remember { mutableStateOf(false) }

                // This is called during composition rather than in an effect, so focus is
                // force-cleared every time this branch recomposes, not just once.
                focusManager.clearFocus(true)
                // Passes the current id, which may be null, to the intake navigation callback.
                IconButton(
                    onClick = { navigateToIntake(state.value.id) },
                    content = {
                        Icon(
                            imageVector = Icons.Default.History,
                            contentDescription = null
                        )
                    }
                )
                IconButton(
                    onClick = { mExpanded = true },
                    content = {
                        Icon(
                            imageVector = Icons.Default.MoreVert,
                            contentDescription = null
                        )
                    }
                )
                DropdownMenu(
                    expanded = mExpanded,
                    onDismissRequest = { mExpanded = false },
                ) {
                    // Edit hands the click straight to menuEdit and does not reset mExpanded
                    // itself.
                    DropdownMenuItem(
                        text = { Text(text = stringResource(R.string.edit)) },
                        onClick = model::menuEdit
                    )
                    // Delete removes nothing here. It sends ShowDialogDelete to the view model,
                    // then closes the menu.
                    DropdownMenuItem(
                        text = { Text(text = stringResource(R.string.delete_action)) },
                        onClick = {
                            model.onEvent(MedicineEvent.ShowDialogDelete)
                            mExpanded = false
                        }
                    )
                }
            } else {
                // adding is read at click time, so adding = true calls add() and adding = false
                // calls update().
                IconButton(
                    onClick = { if (state.value.adding) model.add() else model.update() },
                    content = {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null
                        )
                    }
                )
            }
        }
    )
}
