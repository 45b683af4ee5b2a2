/*
 * Sends each response from the scanner view model to the shared handler, and cancels unfinished
 * handling when a newer response arrives.
 */
package ru.cyvolor.homemedkit.ui.screens

import kotlinx.coroutines.flow.collectLatest
import ru.cyvolor.homemedkit.models.viewModels.ScannerViewModel

internal suspend fun collectScannerResponses(
    model: ScannerViewModel,
    navigateToMedicine: (Long, String, Boolean) -> Unit,
) {
    model.response.collectLatest { response ->
        handleScannerResponse(response, navigateToMedicine)
    }
}
