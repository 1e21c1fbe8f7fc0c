package velrato.android.coaching.domain.model.note

/** A coach's note about a member. */
class MemberNote(val memberId: Long, val note: String)
