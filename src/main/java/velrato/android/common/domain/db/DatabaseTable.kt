package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase

/** One table of the app's database: its name and its column definitions. */
abstract class DatabaseTable(val tableName: String, private val columns: String) {

    fun createTable(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName ($columns)")
    }
}
