package velrato.android.coaching.domain.model.client

import velrato.android.common.data.unit.Timestamp

/** A coach's client: a row of the coach_client table ([localId]) and the member it stands for on the server. */
class CoachClient(var name: String? = null) {
    var localId: Long? = null
    var memberId: Long? = null
    var userId: Long? = null
    var userActivationPending = false
    var memberPicture: String? = null
    var dirty = false
    var modified: Timestamp? = null
    var pro = false
}
