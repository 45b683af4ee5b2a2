/*
 * Holds the medicine list's search text and kit filter and combines them with the database list.
 * Every new list or state change filters again. SharingStarted.Eagerly starts collecting at once,
 * and the list is empty until the first result.
 */
package ru.cyvolor.homemedkit.models.viewModels

import androidx.lifecycle.*
import kotlinx.coroutines.flow.*
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.models.states.*

class MedicinesViewModel : ViewModel() {
    private val mutableState = MutableStateFlow(MedicinesState())
    val state = mutableState.asStateFlow()

    val medicines = HomeMeds.database.medicineDAO().getList().combine(mutableState) { list, state ->
        list.filter {
            // The title match ignores case, and an empty search matches every title. An empty kit
            // set skips the kit check; otherwise medicines with no kit never match.
            it.title.contains(state.search, ignoreCase = true) && (state.kits.isEmpty() || it.kitId in state.kits)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun setSearch(text: String) = mutableState.update { it.copy(search = text) }

    fun pickKit(id: Long) = mutableState.update { it.copy(kits = if (id in it.kits) it.kits - id else it.kits + id) }

    fun clearKits() = mutableState.update { it.copy(kits = emptySet()) }

    fun showFilter(flag: Boolean = false) = mutableState.update { it.copy(showFilter = flag) }

    fun showExit(flag: Boolean = false) = mutableState.update { it.copy(showExit = flag) }
}
