/*
 * Declares the achievement_definition table, keyed by integer id, with a name.
 */
package velrato.android.features.achievements.domain.db.achievementdefinition

import velrato.android.common.domain.db.DatabaseTable

class AchievementDefinitionTable : DatabaseTable("achievement_definition", "id INTEGER PRIMARY KEY, name TEXT")
