package velrato.android.common.domain.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the app's database. A new database gets every table of [allTables]; an upgrade first creates
 * the tables of each version passed ([getTablesForVersion]) and then runs the subclass's own steps.
 * A downgrade goes through [onUpgrade] too, which lets the subclass rebuild the schema.
 */
abstract class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    abstract val allTables: List<DatabaseTable>

    abstract fun getTablesForVersion(db: SQLiteDatabase, version: Int): List<DatabaseTable>

    override fun onCreate(db: SQLiteDatabase) {
        allTables.forEach { it.createTable(db) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        for (version in oldVersion + 1..newVersion) {
            getTablesForVersion(db, version)
        }
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    companion object {
        const val DATABASE_NAME = "velrato.db"
        const val DATABASE_VERSION = 138
    }
}
