/*
 * Drives the medicine screen. It loads the row named by the route, or starts a new medicine
 * carrying the route's cis, then keeps every edit in one MedicineState. Saving checks the name and
 * writes synchronously. fetch fills the medicine from the product server on an IO thread and
 * stores it. Both paths set adding false and clear the message on success.
 */
package ru.cyvolor.homemedkit.models.viewModels

import androidx.lifecycle.*
import androidx.navigation.*
import java.io.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.*
import ru.cyvolor.homemedkit.helpers.*
import ru.cyvolor.homemedkit.models.events.*
import ru.cyvolor.homemedkit.models.states.*
import ru.cyvolor.homemedkit.network.*

/** Route [Medicine]: id 0 is a new medicine. */
class MedicineViewModel(handle: SavedStateHandle) : ViewModel() {
    private val dao = HomeMeds.database.medicineDAO()
    private val route = handle.toRoute<Medicine>()
    // A found row opens in view mode with the route's duplicate flag. A missing one, such as id 0,
    // opens as adding in edit mode.
    private val mutableState = MutableStateFlow(
        dao.get(route.id)?.let { MedicineState(it, adding = false, default = true, duplicate = route.duplicate) }
            ?: MedicineState(MedicineEntity(cis = route.cis))
    )
    val state = mutableState.asStateFlow()

    fun setImage(image: String) = mutableState.update { it.copy(medicine = it.medicine.copy(image = image)) }

    fun setInfo(medicine: MedicineEntity) = mutableState.update { it.copy(medicine = medicine) }

    fun menuEdit() = mutableState.update { it.copy(default = false) }

    fun onEvent(event: MedicineEvent) = mutableState.update {
        it.copy(showDialogDelete = event == MedicineEvent.ShowDialogDelete)
    }

    fun add() = save()

    fun update() = save()

    fun delete() = dao.delete(state.value.medicine)

    fun fetch(dir: File) {
        val medicine = state.value.medicine
        viewModelScope.launch {
            val verified = withContext(Dispatchers.IO) {
                // Any network, parse or storage failure becomes null and is reported as
                // error_fetch. The saved id is copied in, so later saves update the same row.
                runCatching { medicine.verify(dir).let { it.copy(id = dao.save(it)) } }.getOrNull()
            }
            mutableState.update {
                if (verified == null) it.copy(message = R.string.error_fetch)
                else it.copy(medicine = verified, adding = false, message = null)
            }
        }
    }

    private fun save() {
        val current = state.value
        // A blank name only sets error_name. Otherwise the returned row id is stored. Room treats
        // id 0 as unset and generates a new one, and for an existing id REPLACE overwrites that
        // row.
        mutableState.value = if (current.medicine.productName.isBlank()) current.copy(message = R.string.error_name)
        else current.copy(
            medicine = current.medicine.copy(id = dao.save(current.medicine)),
            adding = false,
            default = true,
            message = null
        )
    }
}
