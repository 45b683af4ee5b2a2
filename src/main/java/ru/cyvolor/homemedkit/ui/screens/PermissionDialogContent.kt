/*
 * Shows the body of the camera permission dialog: a message explaining the request, then a
 * full-width button that starts the request held by the given permission state.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.helpers.permissions.PermissionState

/**
 * Declared on ColumnScope, so it can only be called inside a Column, which stacks the text above
 * the button.
 */
@Composable
internal fun ColumnScope.PermissionDialogContent(
    permission: PermissionState
) {
    Text(
        text = stringResource(id = R.string.text_request_camera),
        modifier = Modifier.padding(16.dp),
        style = MaterialTheme.typography.bodyLarge
    )
    TextButton(
        onClick = { permission.launchPermissionRequest() },
        modifier = Modifier.fillMaxWidth(),
        content = { Text(stringResource(id = R.string.text_allow_access)) }
    )
}
