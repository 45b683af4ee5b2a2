package ru.cyvolor.homemedkit.helpers

import androidx.camera.core.*
import androidx.camera.lifecycle.*
import androidx.compose.runtime.*
import androidx.compose.ui.platform.*
import androidx.lifecycle.compose.LocalLifecycleOwner

/** Binds [useCases] to the back camera, if there is one, while the screen lives. */
@Composable
fun bindCamera(vararg useCases: UseCase) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    LaunchedEffect(owner) {
        // Failures, such as a device without a back camera, are swallowed, leaving the use cases
        // unbound. A new owner rebinds them.
        runCatching {
            ProcessCameraProvider.awaitInstance(context)
                .bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, *useCases)
        }
    }
}
