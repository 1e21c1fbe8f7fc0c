package velrato.android.common.domain.model.clubmember

/** A user's membership of a club. */
class ClubMember(val id: Long, val clubId: Long, val userId: Long)
