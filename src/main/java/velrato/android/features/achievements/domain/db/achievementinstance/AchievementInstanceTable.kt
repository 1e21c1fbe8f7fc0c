/*
 * Declares the achievement_instance table, which links an achievement id to a user id.
 */
package velrato.android.features.achievements.domain.db.achievementinstance

import velrato.android.common.domain.db.DatabaseTable

class AchievementInstanceTable : DatabaseTable("achievement_instance", "id INTEGER PRIMARY KEY, achievement_id INTEGER, user_id INTEGER")
