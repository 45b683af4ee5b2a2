/*
 * Serializable value holding an id, cis string and duplicate flag, each defaulted.
 */
package ru.cyvolor.homemedkit.helpers

import kotlinx.serialization.Serializable

@Serializable
data class Medicine(val id: Long = 0, val cis: String = "", val duplicate: Boolean = false)
