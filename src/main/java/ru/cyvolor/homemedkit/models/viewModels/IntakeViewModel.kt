/*
 * Holds the intake edited on an intake screen. It is loaded by the route's intake id or, when no
 * row matches, started blank for the route's medicine. Each edit replaces the whole entity. save
 * refuses a blank time and sets an error message instead of writing.
 */
package ru.cyvolor.homemedkit.models.viewModels

import androidx.lifecycle.*
import androidx.navigation.*
import kotlinx.coroutines.flow.*
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.*
import ru.cyvolor.homemedkit.helpers.*

class IntakeViewModel(handle: SavedStateHandle) : ViewModel() {
    private val dao = HomeMeds.database.intakeDAO()
    private val route = handle.toRoute<Intake>()
    private val mutableIntake = MutableStateFlow(
        dao.get(route.intake) ?: IntakeEntity(medicineId = route.medicine ?: 0, time = "", period = Periods.INDEFINITE.days)
    )
    val intake = mutableIntake.asStateFlow()

    val message = MutableStateFlow<Int?>(null)

    fun setIntake(intake: IntakeEntity) {
        mutableIntake.value = intake
    }

    // Returns true only after a write, which lets the screen close.
    fun save(): Boolean {
        val refused = intake.value.time.isBlank()
        if (refused) message.value = R.string.error_time else dao.save(intake.value)
        return !refused
    }

    fun delete() = dao.delete(intake.value)
}
