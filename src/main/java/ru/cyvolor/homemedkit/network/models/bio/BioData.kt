/*
 * Serializable data holding a product's name, expiry value and its ProductProperty.
 */
package ru.cyvolor.homemedkit.network.models.bio

import kotlinx.serialization.Serializable

@Serializable
data class BioData(
    val productName: String,
    val expireDate: Long,
    val productProperty: ProductProperty
)
