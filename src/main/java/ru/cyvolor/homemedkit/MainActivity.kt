/*
 * Shows the app's Compose UI, handing AppContent to setContent when the activity is created.
 */
package ru.cyvolor.homemedkit

import android.os.*
import androidx.activity.*
import androidx.activity.compose.*

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = AppContent)
    }
}
