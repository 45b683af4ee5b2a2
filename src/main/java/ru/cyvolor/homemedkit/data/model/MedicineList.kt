/*
 * Holds a row of MedicineDAO.getList, named after that query's aliases. Its derived fields format
 * the expiry date and resolve the dose key to a string resource.
 */
package ru.cyvolor.homemedkit.data.model

import androidx.annotation.*
import ru.cyvolor.homemedkit.helpers.*

/** [dose]: the DoseTypes key behind [doseType]. */
data class MedicineList(
    val id: Long,
    val title: String,
    val formName: String,
    val kitTitle: String,
    val kitId: Long?,
    val expDateL: Long,
    val prodAmount: String,
    val dose: String,
    val image: String
) {
    val expDateS: String get() = formatDate(expDateL)

    @get:StringRes
    val doseType: Int get() = DoseTypes.of(dose).title
}
