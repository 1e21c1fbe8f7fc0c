/*
 * Turns server schedule-event models into ScheduleEvent objects. It loads every referenced
 * activity definition in one database query on the IO scheduler, converts them with a
 * MultiCaseFunc1 built from the JSON models, and then sets the heart-rate, COVID, difficulty and
 * rating fields from the matching model. Nothing runs until the Single is subscribed.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import rx.Single
import rx.functions.Func1
import rx.schedulers.Schedulers
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.MultiCaseFunc1
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJsonModel

/** Loads schedule events. */
class ScheduleEventRetrieveInteractor {
    val scheduleRequester = ScheduleRequester()
    private val activityDefinitionRepository = ActivityDefinitionRepository()

    /** Reads the events' activity definitions from the database when subscribed, then builds the events. */
    @Suppress("UNCHECKED_CAST")
    fun mapToScheduleEvents(jsonModels: List<ScheduleEventJsonModel>): Single<List<ScheduleEvent>> =
        Single.fromCallable { activityDefinitionRepository.findByIds(jsonModels.mapNotNull { it.activityDefinitionId?.toLong() }.distinct()) }
            .subscribeOn(Schedulers.io())
            .map(MultiCaseFunc1(jsonModels, null, 7) as Func1<List<ActivityDefinition>, List<ScheduleEvent>>)
            .map { events ->
                events.zip(jsonModels) { event, json ->
                    event.apply {
                        // Events and models are paired by index, and zip stops at the shorter
                        // list. A flag counts as true only when it is exactly 1, so 0 or any other
                        // value gives false.
                        isHeartRateSupported = json.heartRateSupported == 1
                        isCovidConfirmationRequired = json.covidConfirmationRequired == 1
                        // The server's name is uppercased to match the enum constant; an unknown
                        // name makes valueOf throw IllegalArgumentException, and the Single then
                        // errors.
                        difficulty = json.difficulty?.let { Difficulty.valueOf(it.uppercase()) }
                        rating = json.rating
                        ratingLabel = json.ratingLabel
                    }
                }
            }
}
