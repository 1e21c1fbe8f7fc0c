/*
 * Declares member_note, where each note has its own id, so one member can have many notes.
 */
package velrato.android.coaching.domain.db.note

import velrato.android.common.domain.db.DatabaseTable

class MemberNoteTable : DatabaseTable("member_note", "id INTEGER PRIMARY KEY, member_id INTEGER, note TEXT")
