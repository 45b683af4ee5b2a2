/*
 * Lays out one item of the medicine screen with the product image beside its brief details. Both
 * children are drawn from the same current state and report user edits back to the view model
 * through method references.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp

import ru.cyvolor.homemedkit.models.states.MedicineState
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel

@Composable
internal fun LazyItemScope.MedicineItemContent(
    model: MedicineViewModel,
    focusManager: FocusManager,
    state: State<MedicineState>
) {
    // The fixed 256 dp height bounds both children, top alignment lines their tops up, and 12 dp
    // separates them.
    Row(
        modifier = Modifier.height(256.dp),
        horizontalArrangement = Arrangement.spacedBy(space = 12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Edits flow back only through setImage and setInfo. The row itself never changes state.
        ProductImage(state = state.value, onSetImage = model::setImage)
        ProductBrief(
            state = state.value,
            focusManager = focusManager,
            onSetInfo = model::setInfo
        )
    }
}
