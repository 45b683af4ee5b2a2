/*
 * Shows a camera viewfinder that reads DataMatrix codes, asking for the camera permission first.
 * Preview and analysis are built once and bound to the back camera while the screen lives. Each
 * decoded code goes to ScannerViewModel.scan together with the app files directory, and
 * loadScannerResponses starts once per view model.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.*
import androidx.camera.compose.*
import androidx.camera.core.*
import androidx.compose.foundation.layout.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.platform.*
import androidx.lifecycle.viewmodel.compose.*
import kotlinx.coroutines.*
import ru.cyvolor.homemedkit.helpers.*
import ru.cyvolor.homemedkit.helpers.permissions.*
import ru.cyvolor.homemedkit.models.viewModels.*
import stubs.*

@Composable
fun ScannerScreen(onBack: () -> Unit, onMedicine: (Long, String, Boolean) -> Unit) {
    val model: ScannerViewModel = viewModel()
    val permission = rememberPermissionState(Manifest.permission.CAMERA)
    val dir = LocalContext.current.filesDir
    LaunchedEffect(model) { loadScannerResponses(model, onMedicine) }

    Column(Modifier.fillMaxSize()) {
        MedicineTopBarNavigation(onBack)
        if (!permission.isGranted) PermissionDialogContent(permission)
        else {
            var surface by remember { mutableStateOf<SurfaceRequest?>(null) }
            // The viewfinder appears only after the preview requests a surface, which sets surface
            // and recomposes.
            val preview = remember { Preview.Builder().build().apply { setSurfaceProvider { surface = it } } }
            val analysis = remember {
                val analyzer = DataMatrixAnalyzer { model.scan(it, dir) }
                StubCamera.analyzer = analyzer
                // Analysis runs on a background dispatcher, so scan is called off the main thread.
                ImageAnalysis.Builder().build().apply { setAnalyzer(Dispatchers.Default.asExecutor(), analyzer) }
            }
            bindCamera(preview, analysis)
            surface?.let { CameraXViewfinder(it, Modifier.fillMaxSize()) }
        }
    }
}
