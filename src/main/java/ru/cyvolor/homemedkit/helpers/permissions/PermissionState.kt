/*
 * Tracks one runtime permission as Compose state. The state starts from the current grant, and the
 * launcher registered in rememberPermissionState writes the user's answer back into isGranted,
 * which recomposes its readers. launchPermissionRequest does nothing until that launcher is set.
 */
package ru.cyvolor.homemedkit.helpers.permissions

import android.content.*
import android.content.pm.*
import androidx.activity.compose.*
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.*
import androidx.compose.runtime.*
import androidx.compose.ui.platform.*
import androidx.core.content.*

class PermissionState(context: Context, private val permission: String) {
    var isGranted by mutableStateOf(
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    )
    internal var launcher: ActivityResultLauncher<String>? = null

    fun launchPermissionRequest() = launcher?.launch(permission)
}

@Composable
fun rememberPermissionState(permission: String): PermissionState {
    val context = LocalContext.current
    val state = remember(permission) { PermissionState(context, permission) }
    state.launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        state.isGranted = it
    }
    return state
}
