/*
 * Provides a shared composable lambda that draws the outlined back arrow, mirrored automatically
 * in right-to-left layouts.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * A null contentDescription leaves the icon unlabelled, so accessibility services treat it as
 * decorative.
 */
internal val BackArrowIcon: @Composable () -> Unit = {
	Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = null)
}
