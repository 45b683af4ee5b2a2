/*
 * A reusable no-argument function that navigates up on the held controller.
 */
package ru.cyvolor.homemedkit

import androidx.navigation.NavHostController

class NavigateUpReferenceA(private val navigator: NavHostController) : () -> Unit {
    override fun invoke() {
        navigator.navigateUp()
    }
}
