/*
 * Builds the app-wide Room database once per process and loads saved settings, both before any
 * activity can read them.
 */
package ru.cyvolor.homemedkit

import android.app.*
import androidx.room.*
import ru.cyvolor.homemedkit.data.*
import ru.cyvolor.homemedkit.helpers.*

class HomeMeds : Application() {
    companion object {
        lateinit var database: MedicineDatabase
    }

    override fun onCreate() {
        super.onCreate()
        database = Room.databaseBuilder(this, MedicineDatabase::class.java, "medicines.db")
            .allowMainThreadQueries().build()
        Preferences.init(this)
    }
}
