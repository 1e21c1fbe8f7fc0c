package velrato.android.common.domain.db.clubfeatures

import android.database.DatabaseUtils
import javax.inject.Inject
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.virtuagym.Virtuagym

/** The features each club has switched on, kept in the club_feature table. */
class ClubFeatureRepository @Inject constructor() {
    fun isFeatureEnabled(clubId: Long, option: ClubFeatureOption): Boolean = DatabaseUtils.queryNumEntries(
        Virtuagym.instance.database.readableDatabase, "club_feature", "club_id = ? AND feature = ?", arrayOf(clubId.toString(), option.name)
    ) > 0
}
