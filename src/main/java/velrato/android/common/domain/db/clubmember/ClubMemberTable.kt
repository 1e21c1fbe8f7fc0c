/*
 * Declares club_member; ClubMemberDataMapper replaces any existing row that has the same id.
 */
package velrato.android.common.domain.db.clubmember

import velrato.android.common.domain.db.DatabaseTable

class ClubMemberTable : DatabaseTable("club_member", "id INTEGER PRIMARY KEY, club_id INTEGER, user_id INTEGER, name TEXT")
