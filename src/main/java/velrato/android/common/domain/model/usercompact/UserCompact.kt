package velrato.android.common.domain.model.usercompact

/** A user as lists show them. */
class UserCompact(val userId: Int)
