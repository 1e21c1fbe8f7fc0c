package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase

object DatabaseUtils {

    fun dropTable(db: SQLiteDatabase, table: String) {
        db.execSQL("DROP TABLE IF EXISTS $table")
    }

    /** Refreshes the query planner's statistics after tables were dropped or changed. */
    fun cleanUpDatabase(db: SQLiteDatabase) {
        db.execSQL("ANALYZE")
    }

    fun createIndex(db: SQLiteDatabase, table: String, column: String) {
        db.execSQL("CREATE INDEX IF NOT EXISTS ${table}_$column ON $table ($column)")
    }
}
