/*
 * Keeps settings in the private "settings" SharedPreferences file. init must run before any
 * property or setter is used, because prefs is lateinit. Theme and dynamic colours are mirrored in
 * StateFlows so collectors see changes at once. confirmExit reads storage on every access, and
 * server lives in memory only.
 */
package ru.cyvolor.homemedkit.helpers

import android.content.*
import kotlinx.coroutines.flow.*

/** Settings kept in SharedPreferences; [theme]: 0 system, 1 light, 2 dark. */
object Preferences {
    private lateinit var prefs: SharedPreferences
    private val themeFlow = MutableStateFlow(0)
    private val dynamicColorsFlow = MutableStateFlow(true)
    val theme = themeFlow.asStateFlow()
    val dynamicColors = dynamicColorsFlow.asStateFlow()

    var confirmExit: Boolean
        get() = prefs.getBoolean("confirm_exit", true)
        set(value) = prefs.edit().putBoolean("confirm_exit", value).apply()

    /** The product server's address, ending with a slash. */
    var server = "http://localhost:8080/"

    fun init(context: Context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        themeFlow.value = prefs.getInt("theme", 0)
        dynamicColorsFlow.value = prefs.getBoolean("dynamic_colors", true)
    }

    fun setTheme(value: Int) = prefs.edit().putInt("theme", value).apply().also { themeFlow.value = value }

    fun setDynamicColors(value: Boolean) =
        prefs.edit().putBoolean("dynamic_colors", value).apply().also { dynamicColorsFlow.value = value }
}
