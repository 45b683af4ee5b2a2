package ru.cyvolor.homemedkit.models.states

import androidx.annotation.*
import ru.cyvolor.homemedkit.data.*

data class TechnicalState(val scanned: Boolean, val verified: Boolean)

/** [adding] until first saved; [default]: view mode; [message]: a failed save or fetch. */
data class MedicineState(
    val medicine: MedicineEntity = MedicineEntity(),
    val adding: Boolean = true,
    val default: Boolean = false,
    val duplicate: Boolean = false,
    val showDialogDelete: Boolean = false,
    @param:StringRes val message: Int? = null
) {
    // null until the first save, although medicine.id already defaults to 0.
    val id: Long? get() = if (adding) null else medicine.id
    val technical get() = TechnicalState(medicine.scanned, medicine.verified)
}
