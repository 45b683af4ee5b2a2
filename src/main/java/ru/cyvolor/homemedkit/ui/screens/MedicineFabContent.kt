/*
 * Shows a floating action button on the medicine screen that asks the view model to fetch
 * information. It appears only while the state's technical flags say the medicine was scanned but
 * is not yet verified.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.content.Context

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.models.states.MedicineState
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel

@Composable
internal fun MedicineFabContent(
    model: MedicineViewModel,
    context: Context,
    state: State<MedicineState>
) {
    // Only scanned medicines that are not yet verified can be fetched
    if (state.value.technical.scanned && !state.value.technical.verified) {
        // The flags are read from state on each recomposition, so once either flag changes the
        // button disappears. The click passes the app's private files directory to fetch.
        ExtendedFloatingActionButton(
            text = { Text(text = stringResource(R.string.information_fetching)) },
            icon = { Icon(imageVector = Icons.Default.Search, contentDescription = null) },
            onClick = { model.fetch(context.filesDir) }
        )
    }
}
