/*
 * Declares the clubevent table, keyed by event guid, with club, name and start and end times.
 */
package velrato.android.virtuagym.domain.db.clubevent

import velrato.android.common.domain.db.DatabaseTable

class ClubEventTable : DatabaseTable("clubevent", "guid TEXT PRIMARY KEY, club_id INTEGER, name TEXT, start INTEGER, end INTEGER")
