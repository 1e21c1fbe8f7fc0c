/*
 * Declares club_goal, which holds goals keyed by id, each tied to a club_id.
 */
package velrato.android.common.domain.db.clubgoal

import velrato.android.common.domain.db.DatabaseTable

class ClubGoalTable : DatabaseTable("club_goal", "id INTEGER PRIMARY KEY, club_id INTEGER, name TEXT")
