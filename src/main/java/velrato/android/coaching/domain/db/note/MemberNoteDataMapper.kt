package velrato.android.coaching.domain.db.note

import android.content.ContentValues
import rx.Single
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.virtuagym.Virtuagym

/** Writes member notes to the member_note table. */
class MemberNoteDataMapper {

    /** Stores the notes when subscribed; emits how many were stored. */
    fun insert(notes: List<MemberNote>): Single<Int> = Single.fromCallable {
        val db = Virtuagym.instance.database.writableDatabase
        notes.forEach { db.insertOrThrow("member_note", null, ContentValues().apply { put("member_id", it.memberId); put("note", it.note) }) }
        notes.size
    }
}
