/*
 * Describes the habit table, with an integer primary key id and a text name, for the inherited
 * createTable, which issues CREATE TABLE IF NOT EXISTS.
 */
package velrato.android.features.habits.domain.db.habit

import velrato.android.common.domain.db.DatabaseTable

class HabitTable : DatabaseTable("habit", "id INTEGER PRIMARY KEY, name TEXT")
