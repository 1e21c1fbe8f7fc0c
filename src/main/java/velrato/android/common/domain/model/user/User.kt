package velrato.android.common.domain.model.user

import velrato.android.common.domain.model.clubmember.ClubMember

/** A user's profile: a row of the user table, and the clubs the user is a member of. */
class User(val id: Long, val name: String?, val members: List<ClubMember>) {
    var profileImage: String? = null
    var dirty = false

    /** Marks the profile as changed here, to be sent to the server. */
    fun markAsDirty() {
        dirty = true
    }
}
