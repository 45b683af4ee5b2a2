/*
 * Turns scanned codes into saved medicines. A known cis yields the existing id flagged as a
 * duplicate. Otherwise a scanned row is verified online when possible and saved either way.
 * Results go through a buffered channel read as a Flow, so each result reaches one collector once.
 */
package ru.cyvolor.homemedkit.models.viewModels

import androidx.lifecycle.*
import java.io.*
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.*
import kotlinx.coroutines.flow.*
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.*
import ru.cyvolor.homemedkit.models.events.*
import ru.cyvolor.homemedkit.network.*

class ScannerViewModel : ViewModel() {
    private val dao = HomeMeds.database.medicineDAO()
    private val responses = Channel<Response>(Channel.BUFFERED)
    val response = responses.receiveAsFlow()
    private var lastCode = ""

    /** The frames after a code repeat it: it is handled once. */
    fun scan(code: String, dir: File) {
        // Only the last code is remembered, so scanning A, then B, then A again handles A twice.
        if (code == lastCode) return
        lastCode = code
        viewModelScope.launch(Dispatchers.IO) {
            val saved = dao.findByCis(code)
            val scanned = MedicineEntity(cis = code, scanned = true)
            responses.send(
                if (saved != null) Response.Success(saved, true)
                else Response.Success(dao.save(runCatching { scanned.verify(dir) }.getOrDefault(scanned)), false)
            )
        }
    }
}
