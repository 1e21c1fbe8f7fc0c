package velrato.android.activity_core.domain.db.planinstance

import android.content.ContentValues
import rx.Single
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.virtuagym.Virtuagym

/** Schedules a plan: a plan_instance row from start to end on the given days, with the user's weight for it. */
class ScheduleWorkout {

    /** [days] holds Calendar.DAY_OF_WEEK values. Writes when subscribed; emits the new row's id. */
    fun schedule(plan: PlanDefinition, start: Timestamp, end: Timestamp, days: Set<Int>, userWeight: UserWeight): Single<Long> = Single.fromCallable {
        val values = ContentValues()
        values.put("plan_id", plan.remoteId)
        values.put("start", start.toMillis())
        values.put("end_time", end.toMillis())
        values.put("days", days.joinToString(","))
        values.put("weight", userWeight.value)
        values.put("weight_unit", userWeight.unit.name)
        Virtuagym.instance.database.writableDatabase.insertOrThrow("plan_instance", null, values)
    }
}
