/*
 * Defines local storage as three tables for medicines, kits and intakes, one DAO per table, and
 * the Room database that hands the DAOs out. A medicine points to a kit through a nullable kitId,
 * and an intake points to a medicine through medicineId. Neither link is a declared foreign key,
 * so clearing kit links when a kit is deleted falls to KitDAO.release. The list queries return
 * Flows that re-emit when their tables change, while single reads and writes run synchronously on
 * the calling thread.
 */
package ru.cyvolor.homemedkit.data

import androidx.room.*
import kotlinx.coroutines.flow.*
import ru.cyvolor.homemedkit.data.model.*

/** [doseType]: a DoseTypes key; [image]: a file name in filesDir. */
@Entity(tableName = "medicines")
data class MedicineEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val kitId: Long? = null,
    val cis: String = "",
    val productName: String = "",
    val formName: String = "",
    val amount: String = "",
    val doseType: String = "",
    val expDate: Long = 0,
    val image: String = "",
    val scanned: Boolean = false,
    val verified: Boolean = false
)

@Entity(tableName = "kits")
data class KitEntity(@PrimaryKey(autoGenerate = true) val id: Long = 0, val title: String)

/** [period]: days as Periods stores them; [endDate] ends a PICK period. */
@Entity(tableName = "intakes")
data class IntakeEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val medicineId: Long,
    val time: String,
    val period: Int,
    val endDate: Long = 0
)

@Dao
interface MedicineDAO {
    // Joins each medicine with its kit. The LEFT JOIN keeps medicines with no kit, and COALESCE
    // gives them an empty kitTitle. The column aliases match the MedicineList constructor names,
    // so renaming either side breaks the mapping.
    @Query(
        "SELECT m.id, m.productName AS title, m.formName, COALESCE(k.title, '') AS kitTitle, m.kitId, " +
            "m.expDate AS expDateL, m.amount AS prodAmount, m.doseType AS dose, m.image " +
            "FROM medicines m LEFT JOIN kits k ON k.id = m.kitId ORDER BY m.productName"
    )
    fun getList(): Flow<List<MedicineList>>

    // Returns null when no row has this id, for example id 0 for a medicine not yet saved.
    @Query("SELECT * FROM medicines WHERE id = :id")
    fun get(id: Long): MedicineEntity?

    @Query("SELECT id FROM medicines WHERE cis = :cis LIMIT 1")
    fun findByCis(cis: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(medicine: MedicineEntity): Long

    @Delete
    fun delete(medicine: MedicineEntity)
}

@Dao
interface KitDAO {
    @Query("SELECT * FROM kits ORDER BY title")
    fun getAll(): List<KitEntity>

    @Query("SELECT * FROM kits ORDER BY title")
    fun getFlow(): Flow<List<KitEntity>>

    @Insert
    fun add(kit: KitEntity): Long

    @Delete
    fun delete(kit: KitEntity)

    /**
     * Sets kitId to NULL on every medicine in kit id, so none points at a removed kit. The kit row
     * itself is removed separately by delete.
     */
    @Query("UPDATE medicines SET kitId = NULL WHERE kitId = :id")
    fun release(id: Long)
}

@Dao
interface IntakeDAO {
    /**
     * The inner JOIN drops any intake whose medicine row is gone. time is a String, so the
     * ordering is textual.
     */
    @Query(
        "SELECT i.id, m.productName AS title, i.time, i.period FROM intakes i " +
            "JOIN medicines m ON m.id = i.medicineId ORDER BY i.time"
    )
    fun getList(): Flow<List<IntakeList>>

    @Query("SELECT * FROM intakes WHERE id = :id")
    fun get(id: Long): IntakeEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(intake: IntakeEntity): Long

    @Delete
    fun delete(intake: IntakeEntity)
}

@Database(entities = [MedicineEntity::class, KitEntity::class, IntakeEntity::class], version = 1, exportSchema = false)
abstract class MedicineDatabase : RoomDatabase() {
    abstract fun medicineDAO(): MedicineDAO
    abstract fun kitDAO(): KitDAO
    abstract fun intakeDAO(): IntakeDAO
}
