/*
 * Builds the medicine list screen from MedicinesViewModel's state and medicines flows: a top bar
 * with title and actions, a floating button that slides away while the list scrolls, and the list
 * itself. A back press only sets the model's exit flag. The screen then either finishes the task
 * at once or asks for confirmation, depending on Preferences.confirmExit. A kit filter dialog is
 * drawn from kits read from the database, and it takes precedence over the exit prompt. Each
 * medicine row is tinted with the error container colour once its expiry time has passed.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.model.MedicineList
import ru.cyvolor.homemedkit.helpers.Preferences
import ru.cyvolor.homemedkit.models.states.MedicinesState
import ru.cyvolor.homemedkit.models.viewModels.MedicinesViewModel

@Composable
fun MedicinesScreen(navigateToScanner: () -> Unit, navigateToMedicine: (Long) -> Unit) {
    // The cast throws ClassCastException if the composition's context is not an Activity; the
    // activity is needed to finish the task on exit.
    val activity = LocalContext.current as Activity
    val model: MedicinesViewModel = viewModel()
    val state by model.state.collectAsStateWithLifecycle()
    val medicines by model.medicines.collectAsStateWithLifecycle()
    // Wrapping the read in derivedStateOf means readers recompose only when the first visible
    // item's scroll offset actually changes.
    val offset by remember { derivedStateOf { state.listState.firstVisibleItemScrollOffset } }

    BackHandler { model.showExit(true) }

    Scaffold(topBar = {
        // Light gray line along the bottom edge of the app bar
        CenterAlignedTopAppBar(title = { MedicinesTitle(model, state) }, modifier = Modifier.drawBehind {
            // The 4-pixel stroke is centred on the bar's bottom edge, so about half of it lies
            // just below the bar's bounds.
            drawLine(
                color = Color.LightGray,
                start = Offset(0f, size.height),
                end = Offset(size.width, size.height),
                strokeWidth = 4f
            )
        }, actions = { MedicinesActions(model, state) })
    }, floatingActionButton = {
        AnimatedVisibility(
            !state.listState.isScrollInProgress && offset.dp <= 100.dp,
            enter = slideInVertically(initialOffsetY = { it * 2 }),
            exit = slideOutVertically(targetOffsetY = { it * 2 })
        ) { MedicinesFab(model, state, navigateToScanner, navigateToMedicine) }
    }) { MedicinesList(medicines, navigateToMedicine, state, it) }

    // If both flags are set, only the filter dialog is shown; the exit flag waits until the filter
    // flag is cleared.
    if (state.showFilter) {
        DialogKits(model, state)
    } else if (state.showExit) {
        // With confirmation turned off, the task finishes during this composition, right after the
        // back press sets the flag.
        if (!Preferences.confirmExit) activity.finishAndRemoveTask()
        else DialogExit(model::showExit, activity::finishAndRemoveTask)
    }
}

@Composable
fun MedicineItem(medicine: MedicineList, navigateToMedicine: (Long) -> Unit) {
    // Expiry is compared in epoch milliseconds, so an expiry equal to the current time still
    // counts as valid. The colour is recomputed only when this row recomposes.
    val expColor =
        if (medicine.expDateL >= System.currentTimeMillis()) ListItemDefaults.containerColor
        else MaterialTheme.colorScheme.errorContainer.copy(.7f)

    ListItem(headlineContent = { Text(medicine.title) }, overlineContent = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // SpaceBetween pushes the form name to the left edge and the kit title to the right.
            Text(medicine.formName)
            Text(medicine.kitTitle)
        }
    }, supportingContent = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(medicine.expDateS)
            // The amount is followed by the localized string that the doseType resource id points
            // to.
            Text("${medicine.prodAmount} ${stringResource(medicine.doseType)}")
        }
    }, leadingContent = {
        MedicineImage(medicine.image, Modifier.size(56.dp))
    }, modifier = Modifier.clickable { navigateToMedicine(medicine.id) }, colors = ListItemDefaults.colors(
        containerColor = expColor
    )
    )
}

@Composable
private fun DialogKits(model: MedicinesViewModel, state: MedicinesState) {
    // Tapping outside the dialog calls showFilter through the method reference, not the cancel
    // button's handler.
    AlertDialog(
        onDismissRequest = model::showFilter,
        confirmButton = { TextButton(filterConfirm(model)) { filterApplyText() } },
        dismissButton = { TextButton(filterCancel(model)) { filterClearText() } },
        title = { filterDialogTitle() },
        text = {
            LazyColumn {
                // The item count and every row's data come from this single query result; each
                // DialogKitItem receives the whole list plus its index.
                val kits = HomeMeds.database.kitDAO().getAll()
                items(kits.size) { DialogKitItem(kits, state, model, it) }
            }
        },
    )
}

@Composable
private fun DialogExit(dismiss: () -> Unit, exit: () -> Unit) {
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = { TextButton(exit) { exitButtonText() } },
        dismissButton = { TextButton(dismiss) { cancelButtonText() } },
        text = { exitDialogText() }
    )
}
