package velrato.android.coaching.domain.model.medical

/** A member's medical information, as the coach recorded it. */
class MedicalInfo(val memberId: Long, val info: String)
