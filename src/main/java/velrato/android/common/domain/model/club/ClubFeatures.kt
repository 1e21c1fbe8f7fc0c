package velrato.android.common.domain.model.club

import javax.inject.Inject
import velrato.android.common.VelratoAppBase

/** What the user's club offers in the app; a club with limited features shows no details or heart-rate sessions. */
class ClubFeatures @Inject constructor() {
    fun hasLimitedFeatures(): Boolean = VelratoAppBase.prefs.getBoolean(LIMITED_FEATURES)

    companion object {
        const val LIMITED_FEATURES = "club.limited_features"
    }
}
