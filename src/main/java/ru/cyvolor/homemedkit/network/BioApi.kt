/*
 * Downloads the product record for this cis and saves its picture under dir, using the server's
 * file name with any path stripped. It returns a copy filled from the record and marked verified;
 * a record with no image keeps the current image.
 */
package ru.cyvolor.homemedkit.network

import java.io.*
import java.net.*
import kotlinx.serialization.json.*
import ru.cyvolor.homemedkit.data.*
import ru.cyvolor.homemedkit.helpers.*
import ru.cyvolor.homemedkit.network.models.bio.*

/** Filled from the product server and verified; its picture saved under [dir]. Throws where that fails. */
fun MedicineEntity.verify(dir: File): MedicineEntity {
    val server = Preferences.server
    val bio = Json.decodeFromString<BioData>(URL(server + "codes/" + URLEncoder.encode(cis, "UTF-8")).readText())
    val picture = bio.productProperty.image?.let { name ->
        File(dir, File(name).name).also { it.writeBytes(URL(server + "images/" + it.name).readBytes()) }.name
    }
    return copy(
        productName = bio.productName,
        expDate = bio.expireDate,
        formName = bio.productProperty.releaseForm,
        amount = bio.productProperty.quantity.toString(),
        image = picture ?: image,
        verified = true
    )
}
