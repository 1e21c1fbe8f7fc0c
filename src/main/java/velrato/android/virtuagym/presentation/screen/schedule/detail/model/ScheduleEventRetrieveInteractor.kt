package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import rx.Single
import rx.functions.Func1
import velrato.android.activity_core.domain.db.plandefinition.MultiCaseFunc1
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJsonModel

/** Loads schedule events. */
class ScheduleEventRetrieveInteractor {
    val scheduleRequester = ScheduleRequester()

    /** Reads the events' activity definitions from the database when subscribed, then builds the events. */
    @Suppress("UNCHECKED_CAST")
    fun mapToScheduleEvents(jsonModels: List<ScheduleEventJsonModel>): Single<List<ScheduleEvent>> =
        Single.fromCallable { activityDefinitions(jsonModels.mapNotNull { it.activityDefinitionId }.distinct()) }
            .map(MultiCaseFunc1(jsonModels, null, 7) as Func1<List<ActivityDefinition>, List<ScheduleEvent>>)
            .map { events ->
                events.zip(jsonModels) { event, json ->
                    event.apply {
                        isHeartRateSupported = json.heartRateSupported == 1
                        isCovidConfirmationRequired = json.covidConfirmationRequired == 1
                        difficulty = json.difficulty?.let { Difficulty.valueOf(it.uppercase()) }
                        rating = json.rating
                        ratingLabel = json.ratingLabel
                    }
                }
            }

    private fun activityDefinitions(ids: List<Int>): List<ActivityDefinition> {
        if (ids.isEmpty()) return emptyList()
        val sql = "SELECT actdefid, met, cardio FROM activitydef WHERE actdefid IN (${ids.joinToString(",") { "?" }})"
        return Virtuagym.instance.database.readableDatabase.rawQuery(sql, ids.map { it.toString() }.toTypedArray()).use { cursor ->
            generateSequence { if (cursor.moveToNext()) ActivityDefinition(cursor.getLong(0)).apply {
                    met = cursor.getFloat(1)
                    cardio = cursor.getInt(2) == 1
                } else null }.toList()
        }
    }
}
