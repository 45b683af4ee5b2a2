package ru.cyvolor.homemedkit.helpers

import kotlinx.serialization.*

@Serializable
object Settings
