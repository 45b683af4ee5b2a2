package ru.cyvolor.homemedkit.network.models.bio

import kotlinx.serialization.*

@Serializable
data class ProductProperty(val releaseForm: String, val quantity: Int, val image: String? = null)
