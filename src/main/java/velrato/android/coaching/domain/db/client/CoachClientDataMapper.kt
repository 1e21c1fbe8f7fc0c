package velrato.android.coaching.domain.db.client

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import rx.Single
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.virtuagym.Virtuagym

/** Writes coach clients to the coach_client table. Each Single writes when subscribed. */
class CoachClientDataMapper {
    private val db get() = Virtuagym.instance.database.writableDatabase

    /** Stores a new client; emits its local id. */
    fun insert(client: CoachClient): Single<Long> = persist(client)

    /** Writes the client's existing row; emits the number of rows changed. */
    fun update(client: CoachClient): Single<Int> = Single.fromCallable {
        db.update("coach_client", values(client), "id = ?", arrayOf(client.localId.toString()))
    }

    /** Stores the client, replacing its row if it has one; emits its local id. */
    fun persist(client: CoachClient): Single<Long> = Single.fromCallable {
        val values = values(client).apply { put("id", client.localId) }
        db.insertWithOnConflict("coach_client", null, values, SQLiteDatabase.CONFLICT_REPLACE).also { client.localId = it }
    }

    private fun values(client: CoachClient) = ContentValues().apply {
        put("name", client.name)
        put("member_id", client.memberId)
        put("user_id", client.userId)
        put("activation_pending", client.userActivationPending)
        put("member_picture", client.memberPicture)
        put("dirty", client.dirty)
        put("modified", client.modified?.toMillis())
        put("pro", client.pro)
    }
}
