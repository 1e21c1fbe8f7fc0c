package velrato.android.common.domain.db.bodymetric

import velrato.android.common.domain.db.DatabaseTable

class BodyMetricTable : DatabaseTable(
    "bodymetrics",
    "id INTEGER PRIMARY KEY AUTOINCREMENT, metric_key TEXT, value REAL, timestamp INTEGER, user_id INTEGER, manual INTEGER NOT NULL DEFAULT(1), unit TEXT"
) {
    companion object {
        /** Body metrics that got no user in the v72 step belong to nobody and are dropped. */
        @JvmField
        val RESET_SQL_V72 = arrayOf("DELETE FROM bodymetrics WHERE user_id IS NULL")
    }
}
