/*
 * Holds the user data mapper, which is set by field injection after construction.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import javax.inject.Inject
import velrato.android.common.domain.db.user.UserDataMapper

/** Sets the user's profile image. */
class UserProfileImageInteractor {
    /**
     * Reading userDataMapper before injection has run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userDataMapper: UserDataMapper
}
