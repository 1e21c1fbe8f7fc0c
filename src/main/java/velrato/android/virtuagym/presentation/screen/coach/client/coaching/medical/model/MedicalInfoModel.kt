/*
 * Wraps the medical-info data mapper and hands the same instance back to callers.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model

import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper

/** The medical info screen's data. */
class MedicalInfoModel(private val medicalInfoDataMapper: MedicalInfoDataMapper) {

    fun dataMapper() = medicalInfoDataMapper
}
