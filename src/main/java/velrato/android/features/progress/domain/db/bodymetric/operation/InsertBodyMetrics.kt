/*
 * Inserts every body metric in one transaction. A failing insert throws before the success mark,
 * so endTransaction rolls back all of them.
 */
package velrato.android.features.progress.domain.db.bodymetric.operation

import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.virtuagym.Virtuagym

/** Stores body metrics, all or none; the work is done when [execute] is called. */
class InsertBodyMetrics(private val bodyMetrics: List<BodyMetric>) {

    fun execute() {
        val db = Virtuagym.instance.database.writableDatabase
        val mapper = BodyMetricDataMapper()
        db.beginTransaction()
        try {
            // insertOrThrow throws on failure instead of returning -1, and that throw is what
            // triggers the rollback.
            bodyMetrics.forEach { db.insertOrThrow("bodymetrics", null, mapper.toContentValues(it)) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
