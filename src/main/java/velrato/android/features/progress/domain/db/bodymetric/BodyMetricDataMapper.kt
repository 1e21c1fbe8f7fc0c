/*
 * Converts a BodyMetric to and from a row of the bodymetrics table, column by column. The two
 * directions must stay in step: each column written is read back under the same name, and manual
 * is stored as 1 or 0.
 */
package velrato.android.features.progress.domain.db.bodymetric

import android.content.ContentValues
import android.database.Cursor
import javax.inject.Inject
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

/** Maps body metrics to and from rows of the "bodymetrics" table. */
class BodyMetricDataMapper @Inject constructor() {

    fun toContentValues(metric: BodyMetric) = ContentValues().apply {
        put("metric_key", metric.typeKey)
        put("value", metric.value)
        put("timestamp", metric.timestamp.toMillis())
        put("unit", metric.bodyMetricUnit)
        put("user_id", metric.userId)
        put("manual", if (metric.manual) 1 else 0)
    }

    /**
     * Throws if a column is missing from the cursor; a null unit reads as empty text.
     */
    fun fromCursor(c: Cursor) = BodyMetric(
        c.getString(c.getColumnIndexOrThrow("metric_key")),
        c.getFloat(c.getColumnIndexOrThrow("value")),
        Timestamp.fromMillis(c.getLong(c.getColumnIndexOrThrow("timestamp"))),
        c.getString(c.getColumnIndexOrThrow("unit")).orEmpty(),
        c.getInt(c.getColumnIndexOrThrow("user_id")),
        c.getInt(c.getColumnIndexOrThrow("manual")) == 1
    )
}
