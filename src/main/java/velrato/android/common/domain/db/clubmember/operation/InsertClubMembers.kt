/*
 * Wraps ClubMemberDataMapper.insert for a fixed list. Nothing is written until the returned Single
 * is subscribed, and each subscription writes the list again.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.model.clubmember.ClubMember

/** Stores club memberships; [execute] writes when subscribed. */
class InsertClubMembers(private val members: List<ClubMember>, private val dataMapper: ClubMemberDataMapper = ClubMemberDataMapper()) {

    fun execute() = dataMapper.insert(members)
}
