/*
 * A no-argument function object that calls navigateUp on its controller.
 */
package ru.cyvolor.homemedkit

import androidx.navigation.NavHostController

class NavigateUpReferenceB(private val navigator: NavHostController) : () -> Unit {
    override fun invoke() {
        navigator.navigateUp()
    }
}
