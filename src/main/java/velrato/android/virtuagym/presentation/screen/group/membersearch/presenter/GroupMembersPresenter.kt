package velrato.android.virtuagym.presentation.screen.group.membersearch.presenter

import velrato.android.common.domain.UserDetails

/** Lists and searches a group's members. */
class GroupMembersPresenter(val userDetails: UserDetails)
