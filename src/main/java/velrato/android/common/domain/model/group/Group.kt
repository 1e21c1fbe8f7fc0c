package velrato.android.common.domain.model.group

/** A group of users; [excludeCurrentUser] leaves the signed-in user out of its member lists. */
class Group(val excludeCurrentUser: Boolean)
