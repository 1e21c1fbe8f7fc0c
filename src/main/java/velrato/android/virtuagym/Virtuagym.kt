/*
 * Serves as the app's Application and holds shared objects reached through Virtuagym.instance. The
 * service objects are built when the instance is constructed. The database is created only in
 * onCreate, so reading it earlier makes lateinit throw.
 */
package velrato.android.virtuagym

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.requester.ClubRequester
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor

/** The app's Application: builds the app's shared objects once, at start. */
class Virtuagym : VelratoAppBase() {

    lateinit var database: FitnessDatabase
    val syncWorkerManager = SyncWorkerManager()
    val analyticsInteractor = AnalyticsInteractor()
    val userDetails = UserDetails()
    val clubRequester = ClubRequester()
    val scheduleEventRetrieveInteractor = ScheduleEventRetrieveInteractor()
    /**
     * Declared after scheduleEventRetrieveInteractor because it takes that object's
     * scheduleRequester, and property initializers run in order.
     */
    val clubEventSyncTask = ClubEventSyncTask(scheduleEventRetrieveInteractor.scheduleRequester)
    val retrofitApiClient = RetrofitApiClient()

    override fun onCreate() {
        super.onCreate()
        database = FitnessDatabase(this)
    }

    companion object {
        /**
         * Throws ClassCastException when app is not a Virtuagym.
         */
        val instance: Virtuagym get() = app as Virtuagym
    }
}
