/*
 * Collects scanner responses on the main dispatcher, without an extra dispatch when already on it,
 * so the navigation callback always runs on the main thread.
 */
package ru.cyvolor.homemedkit.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.cyvolor.homemedkit.models.viewModels.ScannerViewModel

internal suspend fun loadScannerResponses(
    model: ScannerViewModel,
    navigateToMedicine: (Long, String, Boolean) -> Unit,
) = withContext(Dispatchers.Main.immediate) {
    collectScannerResponses(model = model, navigateToMedicine = navigateToMedicine)
}
