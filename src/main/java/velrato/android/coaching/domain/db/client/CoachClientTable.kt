/*
 * Declares the coach_client table, keyed by id, with one column for each stored CoachClient field.
 */
package velrato.android.coaching.domain.db.client

import velrato.android.common.domain.db.DatabaseTable

class CoachClientTable : DatabaseTable("coach_client", "id INTEGER PRIMARY KEY, name TEXT, member_id INTEGER, user_id INTEGER, activation_pending INTEGER, member_picture TEXT, dirty INTEGER, modified INTEGER, pro INTEGER")
