/*
 * Finds the single newest body metric for a key and user, either within one local day or over all
 * time. Both share one query sorted by timestamp, then id, descending, and limited to one row.
 */
package velrato.android.features.progress.domain.db.bodymetric

import java.util.Calendar
import javax.inject.Inject
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.virtuagym.Virtuagym

/** Reads logged body metrics; the newest entry wins. */
class BodyMetricRepository @Inject constructor() {
    private val mapper = BodyMetricDataMapper()

    fun findForDay(key: String, day: Timestamp, userId: Int): BodyMetric? {
        val end = Calendar.getInstance()
        end.timeInMillis = day.startOfDay().toMillis()
        // Adds a calendar day rather than 24 hours, so 23- and 25-hour days still end at the next
        // midnight. The range is half-open.
        end.add(Calendar.DAY_OF_MONTH, 1)
        return findNewest(
            "metric_key = ? AND user_id = ? AND timestamp >= ? AND timestamp < ?",
            key, userId, day.startOfDay().toMillis(), end.timeInMillis
        )
    }

    fun findLatest(key: String, userId: Int): BodyMetric? = findNewest("metric_key = ? AND user_id = ?", key, userId)

    /**
     * Bind arguments are passed as strings; the id decides between equal timestamps.
     */
    private fun findNewest(where: String, vararg args: Any): BodyMetric? =
        Virtuagym.instance.database.readableDatabase.query(
            "bodymetrics", null, where, args.map { it.toString() }.toTypedArray(), null, null, "timestamp DESC, id DESC", "1"
        ).use { if (it.moveToFirst()) mapper.fromCursor(it) else null }
}
