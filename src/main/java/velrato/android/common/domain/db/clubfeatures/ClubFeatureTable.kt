/*
 * Declares club_feature with no key; ClubFeatureRepository treats any matching row as the feature
 * being enabled.
 */
package velrato.android.common.domain.db.clubfeatures

import velrato.android.common.domain.db.DatabaseTable

class ClubFeatureTable : DatabaseTable("club_feature", "club_id INTEGER, feature TEXT")
