package velrato.android.common.domain.db.clubmember

import javax.inject.Inject

/** The club memberships of the user. */
class ClubMemberInteractor {
    @Inject
    lateinit var clubMemberDataMapper: ClubMemberDataMapper
}
