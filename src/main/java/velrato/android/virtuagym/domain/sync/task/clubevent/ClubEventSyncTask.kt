/*
 * Fetches the events of the club id stored in prefs and rewrites that club's rows of the clubevent
 * table with them, subscribed on the IO scheduler. The Completable completes once the rows are
 * written. The club id is read when syncClubEvents is called, not when the Completable is
 * subscribed.
 */
package velrato.android.virtuagym.domain.sync.task.clubevent

import android.content.ContentValues
import javax.inject.Inject
import org.json.JSONObject
import rx.Completable
import rx.schedulers.Schedulers
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.domain.api.schedule.request.ClubEventsRequestGet
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester

/** Replaces the stored events of the user's club with the server's. */
class ClubEventSyncTask @Inject constructor(private val scheduleRequester: ScheduleRequester) {

    fun syncClubEvents(): Completable {
        val clubId = VelratoAppBase.prefs.getClubId().toLong()
        // toCompletable keeps only completion or the error; the mapped value is dropped.
        return scheduleRequester.executeRequest(ClubEventsRequestGet(clubId)).map { response ->
            val events = JSONObject(response.body.orEmpty()).getJSONArray("result")
            val db = Virtuagym.instance.database.writableDatabase
            // The delete and the inserts share one transaction, so readers never see the club
            // emptied or half refilled.
            db.beginTransaction()
            try {
                // Only this club's rows are dropped; events stored for other clubs stay.
                db.delete("clubevent", "club_id = ?", arrayOf(clubId.toString()))
                for (i in 0 until events.length()) {
                    val event = events.getJSONObject(i)
                    db.insert("clubevent", null, ContentValues().apply {
                        // event_id, start and end are required: getString and getLong throw on a
                        // missing key and roll back the whole sync. A missing name is stored as an
                        // empty string by optString.
                        put("guid", event.getString("event_id"))
                        put("club_id", clubId)
                        put("name", event.optString("name"))
                        put("start", event.getLong("start"))
                        put("end", event.getLong("end"))
                    })
                }
                db.setTransactionSuccessful()
            } finally {
                // In finally, so an exception skips setTransactionSuccessful and endTransaction
                // rolls back the delete as well.
                db.endTransaction()
            }
        }.subscribeOn(Schedulers.io()).toCompletable()
    }
}
