package velrato.android.common.domain

import javax.inject.Inject
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.clubmember.ClubMember
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserWeight

/** The signed-in user's profile, kept in the preferences. */
class UserDetails @Inject constructor() {
    private val prefs get() = VelratoAppBase.prefs

    val userId: Int get() = prefs.getUserId()

    fun userId(): Int = userId

    /** The user whose data is shown: a coach's selected client, else the user. */
    val activeUserId: Int get() = prefs.getInt("active_user.id", userId)

    val isGroupAdministrator: Boolean get() = prefs.getBoolean("profile.group_administrator")

    val weightUnit: WeightUnit get() = WeightUnit.valueOf(prefs.getString("profile.weight_unit") ?: WeightUnit.KG.name)

    val weight: Weight get() = Weight(prefs.getFloat("profile.weight"), weightUnit)

    /** The signed-in user, with the club membership of the profile. */
    val currentUser: User get() = User(userId.toLong(), prefs.getString("profile.name"), listOf(ClubMember(0, prefs.getClubId().toLong(), userId.toLong())))

    fun isMemberOfClub(clubId: Long): Boolean = prefs.getClubId().toLong() == clubId

    fun updateWeight(userWeight: UserWeight) {
        prefs.setFloat("profile.weight", userWeight.value)
        prefs.setString("profile.weight_unit", userWeight.unit.name)
    }
}
