package velrato.android.virtuagym.domain.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.db.DatabaseHelper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.Virtuagym
import velrato.android.host.coachingBuild

@RunWith(RobolectricTestRunner::class)
class FitnessDatabaseTest {
    private val app get() = Virtuagym.instance
    /**
     * These tables should exist only in builds with coaching features.
     */
    private val coachingTables = listOf("coach_client", "medical_info", "member_note", "member_permissions")

    /**
     * Removes the two bookkeeping tables that Android and SQLite create on their own, so the set
     * can be compared with the helper's table list.
     */
    private fun tables(db: SQLiteDatabase) = strings(db, "SELECT name FROM sqlite_master WHERE type = 'table'") - setOf("android_metadata", "sqlite_sequence")

    /**
     * The table name is spliced into the SQL, so it must be a plain identifier without quotes.
     */
    private fun columns(db: SQLiteDatabase, table: String) = strings(db, "SELECT name FROM pragma_table_info('$table')")

    private fun strings(db: SQLiteDatabase, sql: String) = db.rawQuery(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
    }

    /** Stands for a database an older (or newer) app left behind. */
    private fun leaveDatabase(version: Int, create: (SQLiteDatabase) -> Unit) =
        object : SQLiteOpenHelper(app, DatabaseHelper.DATABASE_NAME, null, version) {
            // Builds the given schema in a fresh file at the given version. The helper is opened
            // once and closed, which leaves only the file behind.
            override fun onCreate(db: SQLiteDatabase) = create(db)
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase.close()

    @Test
    fun firstRunCreatesTheTablesOfTheBuild() {
        // Opening the writable database for the first time runs onCreate.
        val db = app.database.writableDatabase
        assertEquals(app.database.allTables.map { it.tableName }.toSet(), tables(db))
        // In this build's configuration none of the coaching tables are created.
        assertFalse(tables(db).any { it in coachingTables })
        // Closes and deletes the file so the next helper starts empty and runs onCreate again.
        app.database.close()
        app.deleteDatabase(DatabaseHelper.DATABASE_NAME)

        // A context whose resources report has_coaching_features as true makes the same helper add
        // the coaching tables.
        assertTrue(tables(FitnessDatabase(coachingBuild(app)).writableDatabase).containsAll(coachingTables))
    }

    @Test
    fun upgradeCreatesTheNewTablesAndRunsEachStep() {
        // These tables are missing from the version-116 file, so the upgrade is expected to create
        // them.
        val addedSince116 = setOf("recent_search", "vod_video", "training_session", "training_session_activity")
        leaveDatabase(116) { db -> app.database.allTables.filter { it.tableName !in addedSince116 }.forEach { it.createTable(db) } }
        // The preferences and the club sync timestamp are set before opening, so the upgrade steps
        // can be seen changing them.
        VelratoAppBase.prefs.setBoolean("profile.prouser", true)
        VelratoAppBase.prefs.setInt("usersettings.selected_period", 2)
        CommonSyncTimestampTracker.setTimestamp(Options.CLUB, Timestamp.now())

        // Opening finds version 116 and runs each upgrade step up to DATABASE_VERSION.
        val db = app.database.writableDatabase

        assertEquals(DatabaseHelper.DATABASE_VERSION, db.version)
        assertTrue(tables(db).containsAll(addedSince116))
        // The upgrade is expected to copy the pro flag to member.pro, turn selected period 2 into
        // 3, clear the club timestamp and set the activity sync point about 90 days back.
        assertTrue(VelratoAppBase.prefs.getBoolean("member.pro"))
        assertEquals(3, VelratoAppBase.prefs.getInt("usersettings.selected_period", -1))
        assertNull(CommonSyncTimestampTracker.getTimestamp(Options.CLUB))
        val ninetyDaysAgo = Timestamp.relativeToNow(-90).toSeconds()
        // The comparison is in seconds with a 60-second tolerance, because the upgrade and the
        // test read the clock at different moments.
        assertEquals(ninetyDaysAgo.toDouble(), CommonSyncTimestampTracker.getTimestamp(Options.ACTIVITY)!!.toSeconds().toDouble(), 60.0)

        // A null path gives an in-memory database on which single steps are called directly,
        // without any version bookkeeping.
        val older = SQLiteDatabase.create(null)
        older.execSQL("CREATE TABLE bodymetrics (id INTEGER PRIMARY KEY, value REAL)")
        // The step from 54 to 55 adds a "manual" column to bodymetrics.
        app.database.onUpgrade(older, 54, 55)
        assertTrue("manual" in columns(older, "bodymetrics"))

        older.execSQL("CREATE TABLE navigation_item (id INTEGER PRIMARY KEY)")
        older.execSQL("INSERT INTO navigation_item (id) VALUES (1)")
        VelratoAppBase.prefs.setInt("profile.club_id", 7)
        // The step from 49 to 50 fills club_id of existing navigation items from the profile club
        // id 7, which reads back as the text "7".
        app.database.onUpgrade(older, 49, 50)
        assertEquals(setOf("7"), strings(older, "SELECT club_id FROM navigation_item"))
    }

    @Test
    fun downgradeRebuildsTheFiveTables() {
        // The file sits ten versions above the app's and holds a bodymetrics table with an unknown
        // column plus one club row.
        leaveDatabase(DatabaseHelper.DATABASE_VERSION + 10) { db ->
            db.execSQL("CREATE TABLE bodymetrics (id INTEGER PRIMARY KEY, future_column TEXT)")
            db.execSQL("CREATE TABLE club (id INTEGER PRIMARY KEY, name TEXT)")
            db.execSQL("INSERT INTO club (id, name) VALUES (7, 'Gym')")
        }

        // Opening at the lower version runs the downgrade.
        val db = app.database.writableDatabase

        assertEquals(DatabaseHelper.DATABASE_VERSION, db.version)
        // The table set matches the app's again and bodymetrics has lost the extra column, yet the
        // club row survives.
        assertEquals(app.database.allTables.map { it.tableName }.toSet(), tables(db))
        assertFalse("future_column" in columns(db, "bodymetrics"))
        assertEquals(setOf("Gym"), strings(db, "SELECT name FROM club"))
    }
}
