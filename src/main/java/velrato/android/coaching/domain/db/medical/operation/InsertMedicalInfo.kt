package velrato.android.coaching.domain.db.medical.operation

import android.database.sqlite.SQLiteDatabase
import rx.Single
import velrato.android.coaching.domain.db.medical.MedicalInfoMapper
import velrato.android.coaching.domain.model.medical.MedicalInfo
import velrato.android.virtuagym.Virtuagym

/** Stores each member's medical info, replacing what was stored for that member. */
class InsertMedicalInfo(private val medicalInfo: List<MedicalInfo>, private val mapper: MedicalInfoMapper) {

    /** Writes when subscribed; emits how many were stored. */
    fun execute(): Single<Int> = Single.fromCallable {
        val db = Virtuagym.instance.database.writableDatabase
        medicalInfo.forEach { db.insertWithOnConflict("medical_info", null, mapper.toContentValues(it), SQLiteDatabase.CONFLICT_REPLACE) }
        medicalInfo.size
    }
}
