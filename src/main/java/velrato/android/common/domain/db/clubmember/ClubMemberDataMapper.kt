package velrato.android.common.domain.db.clubmember

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import rx.Single
import velrato.android.common.domain.model.clubmember.ClubMember
import velrato.android.virtuagym.Virtuagym

/** Writes club memberships to the club_member table. */
class ClubMemberDataMapper {

    /** Stores (or replaces) the memberships when subscribed; emits how many were stored. */
    fun insert(members: List<ClubMember>): Single<Int> = Single.fromCallable {
        val db = Virtuagym.instance.database.writableDatabase
        members.forEach {
            val values = ContentValues().apply { put("id", it.id); put("club_id", it.clubId); put("user_id", it.userId) }
            db.insertWithOnConflict("club_member", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        members.size
    }
}
