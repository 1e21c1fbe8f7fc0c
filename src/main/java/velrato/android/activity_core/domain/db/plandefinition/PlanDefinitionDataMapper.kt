package velrato.android.activity_core.domain.db.plandefinition

import android.content.ContentValues
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.virtuagym.Virtuagym

/** Writes plan definitions to the plan table. */
class PlanDefinitionDataMapper(private val activityDataMapper: ActivityDataMapper = ActivityDataMapper()) {
    val planDefinitionMapper = PlanDefinitionMapper()

    /** When subscribed, writes the plan's row and its activities' rows; emits the plan rows changed. */
    fun update(localModel: ContentValues, activities: List<Activity>): Single<Int> = Single.fromCallable {
        activities.forEach { activityDataMapper.write(it) }
        Virtuagym.instance.database.writableDatabase.update("plan", localModel, "id = ?", arrayOf(localModel.getAsString("id")))
    }
}
