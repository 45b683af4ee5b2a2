package ru.cyvolor.homemedkit.helpers

import kotlinx.serialization.*

/** [intake] 0: a new intake of [medicine]. */
@Serializable
data class Intake(val intake: Long = 0, val medicine: Long? = null)
