/*
 * Serializable object with no fields, used as the Medicines bottom-bar route in Menu.
 */
package ru.cyvolor.homemedkit.helpers

import kotlinx.serialization.Serializable

@Serializable
object Medicines
