package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import rx.Single
import rx.functions.Func1
import velrato.android.activity_core.domain.db.plandefinition.MultiCaseFunc1
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJsonModel

/** Loads schedule events. */
class ScheduleEventRetrieveInteractor {

    /** Reads the events' activity definitions from the database when subscribed, then builds the events. */
    @Suppress("UNCHECKED_CAST")
    fun mapToScheduleEvents(jsonModels: List<ScheduleEventJsonModel>): Single<List<ScheduleEvent>> =
        Single.fromCallable { activityDefinitions(jsonModels.mapNotNull { it.activityDefinitionId }.distinct()) }
            .map(MultiCaseFunc1(jsonModels, null, 7) as Func1<List<ActivityDefinition>, List<ScheduleEvent>>)

    private fun activityDefinitions(ids: List<Int>): List<ActivityDefinition> {
        if (ids.isEmpty()) return emptyList()
        val sql = "SELECT actdefid FROM activitydef WHERE actdefid IN (${ids.joinToString(",") { "?" }})"
        return Virtuagym.instance.database.readableDatabase.rawQuery(sql, ids.map { it.toString() }.toTypedArray()).use { cursor ->
            generateSequence { if (cursor.moveToNext()) ActivityDefinition(cursor.getLong(0)) else null }.toList()
        }
    }
}
