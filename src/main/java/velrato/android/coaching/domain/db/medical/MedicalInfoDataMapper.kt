package velrato.android.coaching.domain.db.medical

/** The medical_info table's mappers. */
class MedicalInfoDataMapper {
    private val mapper = MedicalInfoMapper()

    fun medicalInfoMapper() = mapper
}
