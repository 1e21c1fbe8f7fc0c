package velrato.android.coaching.domain.db.medical

import android.content.ContentValues
import velrato.android.coaching.domain.model.medical.MedicalInfo

/** Maps medical info to its row of the medical_info table. */
class MedicalInfoMapper {

    fun toContentValues(medicalInfo: MedicalInfo) = ContentValues().apply {
        put("member_id", medicalInfo.memberId)
        put("info", medicalInfo.info)
    }
}
