/*
 * Picks the Material color scheme: theme 0 follows the system, 2 is dark and any other value
 * light. Wallpaper-based dynamic colors are used only when enabled on Android 12 (S) or later,
 * otherwise the default light or dark scheme.
 */
package ru.cyvolor.homemedkit.ui.theme

import android.os.*
import androidx.compose.foundation.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.platform.*

@Composable
fun AppTheme(theme: Int, dynamicColor: Boolean, content: @Composable () -> Unit) {
    val dark = if (theme == 0) isSystemInDarkTheme() else theme == 2
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            LocalContext.current.let { if (dark) dynamicDarkColorScheme(it) else dynamicLightColorScheme(it) }
        dark -> darkColorScheme()
        else -> lightColorScheme()
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
