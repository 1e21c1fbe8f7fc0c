/*
 * Defines the app's SQLite schema as a list of table objects and moves an existing database
 * forward one version at a time. allTables builds the full table list, and adds four coaching
 * tables only when the has_coaching_features boolean resource is true. getTablesForVersion creates
 * the tables that a given version introduces and returns them. onUpgrade steps through each
 * intermediate version inside one transaction. Along the way it alters tables, resets or sets sync
 * timestamps in CommonSyncTimestampTracker, and rewrites stored preferences. When the target
 * version is not higher than the current one, it drops five core tables and rebuilds through
 * onCreate.
 */
package velrato.android.virtuagym.domain.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.activity_core.trainingsessions.db.TrainingSessionActivityTable
import velrato.android.activity_core.trainingsessions.db.TrainingSessionTable
import velrato.android.coaching.domain.db.client.CoachClientTable
import velrato.android.coaching.domain.db.medical.MedicalInfoTable
import velrato.android.coaching.domain.db.note.MemberNoteTable
import velrato.android.coaching.domain.db.permission.MemberPermissionsTable
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.DatabaseHelper
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.banner.BannerTable
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionTable
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.db.clubgoal.ClubGoalTable
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.db.group.GroupTable
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.common.domain.db.socialupdate.SocialUpdateTable
import velrato.android.common.domain.db.user.UserTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionTable
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceTable
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.vod.domain.db.VideoOnDemandVideoTable
import velrato.android.logging.Logger
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable
import velrato.android.virtuagym.pro.legends.R

import java.util.ArrayList
import java.util.Random


/**
 * Extends DatabaseHelper with this app's table set and its migration steps. The context is kept so
 * the class can read the coaching boolean resource and the package name.
 */
class FitnessDatabase(val context: Context) : DatabaseHelper(context) {

    /**
     * Builds a new ArrayList on every read, so no caller gets a list another caller holds. With
     * coaching off it holds the 29 shared tables; with coaching on it holds 33.
     */
    public override val allTables: List<DatabaseTable>
        get() {
            val tableList = ArrayList<DatabaseTable>()
            tableList.add(AchievementDefinitionTable())
            tableList.add(AchievementInstanceTable())
            tableList.add(ActivityInstructionTable())
            tableList.add(ActivityDefinitionTable())
            tableList.add(ActivityTable())
            tableList.add(BannerTable())
            tableList.add(BodyMetricDefinitionTable())
            tableList.add(BodyMetricTable())
            tableList.add(CheckInBarcodeTable())
            tableList.add(ClubTable())
            tableList.add(ClubFeatureTable())
            tableList.add(ClubMemberTable())
            tableList.add(CustomHomeScreenSettingsTable())
            tableList.add(FoodPlanTable())
            tableList.add(GroupTable())
            tableList.add(NavigationItemTable())
            tableList.add(NotificationTable())
            tableList.add(PlanDefinitionTable())
            tableList.add(PlanInstanceTable())
            tableList.add(SocialUpdateTable())
            tableList.add(UserTable())
            tableList.add(ClubEventTable())
            tableList.add(HabitTable())
            tableList.add(ClubGoalTable())
            tableList.add(ClubSubscribedContentTable())
            tableList.add(RecentSearchTable())
            tableList.add(VideoOnDemandVideoTable())
            tableList.add(TrainingSessionTable())
            tableList.add(TrainingSessionActivityTable())

            // The resource is read again on every access. The four coaching tables are appended
            // after the shared ones, so the order of the shared part is the same in both builds.
            if (hasCoachingFeatures()) {
                // Coaching tables
                tableList.add(CoachClientTable())
                tableList.add(MedicalInfoTable())
                tableList.add(MemberNoteTable())
                tableList.add(MemberPermissionsTable())
            }
            return tableList
        }

    /**
     * Runs the parent's open handling first, then logs the schema version the open database
     * reports.
     */
    override fun onOpen(database: SQLiteDatabase) {
        super.onOpen(database)
        Logger.logTagged("onOpen: version=" + database.version, null)
    }

    /**
     * Migrates the schema from oldVersion to newVersion. Each step is chosen by the version being
     * reached. A step may add columns, drop and recreate tables, create indexes, rewrite rows,
     * reset sync or last-modified markers, or adjust stored preferences.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        super.onUpgrade(db, oldVersion, newVersion)
        // Only a strictly higher target runs the stepwise migration. An equal or lower newVersion
        // goes to the drop-and-recreate branch at the bottom.
        if (newVersion > oldVersion) {
            Logger.logTagged("onUpgrade: Upgrade needed: old version=$oldVersion, new version=$newVersion", null)

            // Every step shares this one transaction, which is committed by
            // setTransactionSuccessful and endTransaction after the loop. Statements sent through
            // execSqlSafely have their exceptions caught, so a failing ALTER in one step does not
            // stop the later steps.
            db.beginTransaction()

            // Steps run in ascending order, from oldVersion + 1 up to newVersion inclusive.
            // Upgrading from 70 to 73 runs the branches for 71, 72 and 73 in that order. A later
            // step can therefore rely on columns that an earlier step added in the same pass.
            for (i in oldVersion until newVersion) {
                val upgradeTo = i + 1
                // The logged starting version stays oldVersion on every pass; only upgradeTo
                // changes from one log line to the next.
                Logger.logTagged(
                    "onUpgrade: upgrading database from version " + oldVersion + " to version " + upgradeTo,
                    null
                )

                // The order of the branches inside this when does not matter, because each version
                // number appears in at most one branch. A version with no branch, such as 26 or
                // 99, reaches the else branch and is only logged.
                when (upgradeTo) {
                    123 -> CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION)

                    // Unlike the resets, this stores a point computed by
                    // Timestamp.relativeToNow(-90) at the moment the upgrade runs, so the stored
                    // activity value depends on when the user upgrades.
                    118 -> CommonSyncTimestampTracker.setTimestamp(
                        CommonSyncTimestampTracker.Options.ACTIVITY,
                        Timestamp.relativeToNow(-90)
                    )

                    109 -> {
                        // Mark the user's own plans as dirty so they are synced again
                        val query = "UPDATE " + "plan" + " SET " + "dirty" + " = 1" + " WHERE " + "is_mine" + " = 1"
                        execSqlSafely(db, query)

                        // The own-plan sync timestamp is reset after the matching rows have been
                        // flagged dirty, within the same step.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                    }

                    98 -> {
                        // The same fixed seconds value goes to both the own-plan and the club-plan
                        // definition options. Step 96 writes the identical pair, so an upgrade
                        // that crosses both steps ends with this value either way.
                        val defaultTimeStamp = Timestamp.fromSeconds(1543665600L)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE, defaultTimeStamp)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB, defaultTimeStamp)
                    }

                    // Club sync resets recur in many steps (66, 68, 69, 73, 97, 112, 113, 119,
                    // 125, 138). Each call clears the same CLUB option again, so crossing several
                    // of them has the same end state as crossing one.
                    97 -> CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)

                    96 -> {
                        // Reset timestamp
                        val defaultTimeStamp = Timestamp.fromSeconds(1543665600L)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE, defaultTimeStamp)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB, defaultTimeStamp)
                    }

                    95 -> {
                        // Only a reminder stored at exactly 9:00 is moved. Any other saved time
                        // stays as it is. A missing value reads as 0:00 through the defaults, so
                        // it also stays.
                        val preferences = VelratoAppBase.getPrefs()

                        // hard coded existing default value
                        val selectedHourOfDay = preferences.getInt("usersettings.reminder.workout.hourofday", 0)
                        val selectedMinute = preferences.getInt("usersettings.reminder.workout.minute", 0)
                        if (selectedHourOfDay == 9 && selectedMinute == 0) {

                            // Random hour and minute
                            var randomHour = 9 + 7
                            // nextInt(13) yields 0 to 12, so the minute is a multiple of five from
                            // 0 to 60. For example, 7 gives 35 and the reminder becomes 16:35,
                            // while 12 gives 60, which the check below turns into 17:00.
                            val randomMinute = Random().nextInt(13) * 5 //multiple of 5

                            // Handle case when minute is 60: Translate it into the next hour at the 0.th minute
                            if (randomMinute == 60) {
                                randomHour += 1
                            }

                            // The minute is stored as 0 when it came out as 60, because the hour
                            // has already taken the carry, giving 17:00 rather than 16:60.
                            preferences.setInt("usersettings.reminder.workout.hourofday", randomHour)
                            preferences.setInt("usersettings.reminder.workout.minute", if (randomMinute == 60) 0 else randomMinute)
                        }
                    }

                    // Shift workout filter level index.
                    92 -> {
                        val velratoPrefs = VelratoAppBase.getPrefs()
                        // The stored index moves down by one: a saved level of 3 becomes 2. With
                        // no saved value, the default 0 gives -1.
                        val currentFilterLevel = velratoPrefs.getInt("usersettings.workout_filter_level", 0)
                        velratoPrefs.setInt("usersettings.workout_filter_level", currentFilterLevel - 1)
                    }

                    // Copy the pro state into the member.pro preference
                    117 -> {
                        val prefs = VelratoAppBase.getPrefs()
                        // Reads hasProMembership once and stores the result under member.pro.
                        // Later changes to the membership are not copied by this step.
                        val usePro = prefs.hasProMembership()
                        prefs.setBoolean("member.pro", usePro)
                    }

                    105 -> {
                        // Resets all four plan definition sync options together: general, own,
                        // club and used.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_USED)
                    }

                    62 -> {
                        // All fitgroup rows are deleted before the column is added. SQLite only
                        // allows adding a NOT NULL column when a non-null default is given, which
                        // DEFAULT(0) supplies.
                        execSqlSafely(db, "DELETE FROM " + "fitgroup")
                        execSqlSafely(
                            db,
                            "alter table " + "fitgroup" +
                                    " add column " + "pending_invitation" +
                                    " INTEGER NOT NULL DEFAULT(0)"
                        )

                        // After the group change, five sync options are reset, covering
                        // activities, activity definitions (club and general), plan definitions
                        // and body metric definitions.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION)
                    }

                    56 -> CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)

                    // Existing bodymetrics rows take manual = 1 from the default, and so do later
                    // inserts that leave the column out.
                    55 -> execSqlSafely(
                        db,
                        "alter table " + "bodymetrics" +
                                " add column " + "manual" +
                                " INTEGER NOT NULL DEFAULT(1)"
                    )

                    54 -> {
                        val serviceColumn = "services"
                        val printLogoColumn = "print_logo"

                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + serviceColumn + " TEXT"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + printLogoColumn + " TEXT"
                        )
                        // After both TEXT columns exist, the club last-modified marker is set to 0
                        // in the separate last-modified store.
                        VelratoAppBase.getLastModifiedStore().setLastModified("club", 0L)
                    }

                    // Forces the selected period to 0. Step 130 later adds one to a stored period,
                    // so an upgrade that crosses both steps leaves 1.
                    53 -> VelratoAppBase.getPrefs().setInt("usersettings.selected_period", 0)

                    // Sets the bodymetrics last-modified marker to 0; no schema change happens in
                    // this step.
                    52 -> VelratoAppBase.getLastModifiedStore().setLastModified("bodymetrics", 0L)

                    // Sets the activitydef last-modified marker to 0; no schema change happens in
                    // this step.
                    51 -> VelratoAppBase.getLastModifiedStore().setLastModified("activitydef", 0L)

                    50 -> {
                        execSqlSafely(
                            db,
                            "alter table " + "navigation_item" +
                                    " add column " + "club_id" +
                                    " INTEGER"
                        )

                        // The club id from preferences is pasted into the statement text. WHERE 1
                        // matches every row, so all existing navigation items get that club id.
                        execSqlSafely(
                            db,
                            "update " + "navigation_item" +
                                    " SET " + "club_id" +
                                    " = " + VelratoAppBase.getPrefs().getClubId() + " WHERE 1"
                        )
                    }

                    49 -> {
                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + "accent_color" +
                                    " INTEGER"
                        )
                        // ActivityTable.COLUMN_SETS names the column added to actinst as TEXT, in
                        // the same step as the club accent colour.
                        execSqlSafely(
                            db,
                            "alter table " + "actinst" +
                                    " add column " + ActivityTable.COLUMN_SETS +
                                    " TEXT"
                        )
                        // Both club and navigation_item markers are set to 0 once their schema
                        // changes are in place.
                        VelratoAppBase.getLastModifiedStore().setLastModified("club", 0L)

                        VelratoAppBase.getLastModifiedStore().setLastModified("navigation_item", 0L)
                    }

                    48 -> {
                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + "portal_group_id" +
                                    " integer"
                        )

                        // The club marker is set to 0 only after portal_group_id has been added.
                        VelratoAppBase.getLastModifiedStore().setLastModified("club", 0L)
                    }

                    44 -> {
                        // Creates the social update, group and user tables through their own
                        // createTable, in that order, with no data copied into them.
                        val socialUpdateTable = SocialUpdateTable()
                        socialUpdateTable.createTable(db)

                        val groupTable = GroupTable()
                        groupTable.createTable(db)

                        val userTable = UserTable()
                        userTable.createTable(db)
                    }

                    25 -> {
                        // Adds two plan columns, then gives every existing row is_custom 0 and
                        // is_public 1. The update statements have no WHERE clause, so they reach
                        // all rows.
                        var query = "alter table " + "plan" +
                                " add column " + "is_custom" +
                                " integer"
                        execSqlSafely(db, query)

                        query = "alter table " + "plan" +
                                " add column " + "is_public" +
                                " integer"
                        execSqlSafely(db, query)

                        query = "update " + "plan" +
                                " set " + "is_custom" +
                                "=0"
                        execSqlSafely(db, query)

                        query = "update " + "plan" +
                                " set " + "is_public" +
                                "=1"
                        execSqlSafely(db, query)
                    }

                    // 27 and 28 share one branch, so an upgrade that crosses both versions runs
                    // this body twice in a row. The repeated ALTER statements go through
                    // execSqlSafely, which catches and logs the duplicate-column errors that
                    // SQLite raises.
                    27, 28 -> {
                        DatabaseUtils.dropTable(db, "planactinst")
                        DatabaseUtils.cleanUpDatabase(db)
                        // The three ActivityTable statements run in their numbered order, after
                        // cleanUpDatabase and before the done and note columns are added to
                        // actinst.
                        execSqlSafely(db, ActivityTable.UPGRADE_SQL_V28_1)
                        execSqlSafely(db, ActivityTable.UPGRADE_SQL_V28_2)
                        execSqlSafely(db, ActivityTable.UPGRADE_SQL_V28_3)
                        execSqlSafely(
                            db,
                            "alter table actinst add column " +
                                    ActivityTable.COLUMN_DONE + " integer"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "actinst" +
                                    " add column " + ActivityTable.COLUMN_NOTE + " text"
                        )
                    }

                    29 -> {
                        // Adds the timestamp, modified and deleted integer columns to plan. Step
                        // 32 relies on the modified column when it writes into plan.
                        execSqlSafely(db, "alter table " + "plan" + " add column timestamp integer")
                        execSqlSafely(db, "alter table " + "plan" + " add column modified integer")
                        execSqlSafely(db, "alter table " + "plan" + " add column deleted integer")
                    }

                    30, 31 -> {
                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + "mapimg" + " text"
                        )
                        // Here the club marker is cleared, whereas later steps set it to 0. 30 and
                        // 31 share this body, so crossing both repeats the add-column and the
                        // clear.
                        VelratoAppBase.getLastModifiedStore().clearLastModified("club")
                    }

                    32 -> {
                        // The same millisecond constant becomes the activitydef last-modified
                        // marker and is written into the new modified column of every activitydef
                        // and plan row. Android's update with a null where clause touches all
                        // rows.
                        VelratoAppBase.getLastModifiedStore().setLastModified("activitydef", 1394806823000L)
                        execSqlSafely(db, "alter table " + "activitydef" + " add column modified integer")
                        val values = ContentValues()
                        values.put("modified", 1394806823000L)
                        // db.update is called directly, not through execSqlSafely, so an error
                        // here is not caught by that helper.
                        db.update("activitydef", values, null, null)
                        DatabaseUtils.createIndex(db, "activitydef", "modified")
                        // plan already got its modified column in step 29, which is why the same
                        // values can be written to it here.
                        db.update("plan", values, null, null)
                        DatabaseUtils.createIndex(db, "plan", "modified")
                        DatabaseUtils.createIndex(db, "plan", "timestamp")
                        // Four indexes on plan are created in a row (modified, timestamp,
                        // lastused, equipment), next to the activitydef index on modified.
                        DatabaseUtils.createIndex(db, "plan", "lastused")
                        DatabaseUtils.createIndex(db, "plan", "equipment")
                    }

                    35 -> {
                        // The banner table is created first, then activitydef gains youtube_id and
                        // addable, and then three activitydef indexes are built.
                        val bannerTable = BannerTable()
                        bannerTable.createTable(db)
                        execSqlSafely(
                            db,
                            "alter table " + "activitydef" +
                                    " add column " + "youtube_id" +
                                    " text"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "activitydef" +
                                    " add column " + "addable" +
                                    " integer"
                        )
                        // The indexes cover actdefid, name and the addable column that was just
                        // added, so the index on addable must come after its ALTER.
                        DatabaseUtils.createIndex(
                            db,
                            "activitydef",
                            "actdefid"
                        )
                        DatabaseUtils.createIndex(
                            db,
                            "activitydef",
                            "name"
                        )
                        DatabaseUtils.createIndex(
                            db,
                            "activitydef",
                            "addable"
                        )
                    }

                    37 -> {
                        // Adds only a url_id text column to activitydef.
                        execSqlSafely(
                            db,
                            "alter table " + "activitydef" +
                                    " add column " + "url_id" +
                                    " text"
                        )
                    }

                    39 -> {
                        // Removes the two club event tables; nothing is recreated in this step.
                        DatabaseUtils.dropTable(db, "clubevent")
                        DatabaseUtils.dropTable(db, "clubeventschedule")
                    }
                    40 -> {
                        // Creates the body metric definition table; existing body metrics are
                        // untouched.
                        val bodyMetricDefinitionTable = BodyMetricDefinitionTable()
                        bodyMetricDefinitionTable.createTable(db)
                    }

                    41 -> {
                        // The plan marker is cleared before clubid is added and indexed.
                        VelratoAppBase.getLastModifiedStore()
                            .clearLastModified("plan")

                        execSqlSafely(
                            db,
                            "alter table " + "plan" +
                                    " add column " + "clubid" +
                                    " integer"
                        )
                        DatabaseUtils.createIndex(
                            db,
                            "plan",
                            "clubid"
                        )
                    }

                    // 42 and 43 share this body, so an upgrade that crosses both repeats the five
                    // club ALTERs. The repeats end up in execSqlSafely's caught-and-logged path.
                    42, 43 -> {
                        // Add new fields to Club Table
                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + "club_info_cover_image" +
                                    " TEXT"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + "city" +
                                    " TEXT"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + "lang" +
                                    " TEXT"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + "android_application_id" +
                                    " TEXT"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + "ios_app_id" +
                                    " TEXT"
                        )
                    }

                    45 -> {
                        // The activitydef table gains equipment, equipment_keys and name_safe, all
                        // TEXT.
                        val equipmentColumn = "equipment"
                        execSqlSafely(
                            db,
                            "alter table " + "activitydef" +
                                    " add column " + equipmentColumn + " TEXT"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "activitydef" +
                                    " add column " + "equipment_keys" + " TEXT"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "activitydef" +
                                    " add column " + "name_safe" + " TEXT"
                        )
                    }

                    46 -> {
                        // Repeats the name_safe column from step 45. When 45 already ran, SQLite
                        // reports a duplicate column and execSqlSafely logs it.
                        execSqlSafely(
                            db,
                            "alter table " + "activitydef" +
                                    " add column " + "name_safe" + " TEXT"
                        )
                    }

                    47 -> {
                        // Creates the navigation item table. Step 49 later sets its marker, and
                        // step 50 adds club_id to it.
                        val navigationItemTable = NavigationItemTable()
                        navigationItemTable.createTable(db)
                    }

                    // Listed out of order but still matched by value, so crossing 86 and 87 runs
                    // this body twice.
                    87, 86 -> {
                        execSqlSafely(
                            db,
                            "alter table " + "plan" +
                                    " add column " + "privacy_setting" +
                                    " INTEGER"
                        )

                        // The table-version preference is written only when the final target is 87
                        // or lower. An upgrade from 85 to 87 sets it to 5, while one from 85 to 90
                        // leaves it unchanged.
                        if (newVersion <= 87) {
                            VelratoAppBase.getPrefs().setInt(
                                "database_tables_version",
                                5
                            )
                        }
                    }

                    80 -> {
                        // Adds equipment_keys to plan as TEXT, mirroring the activitydef column
                        // added in step 45.
                        execSqlSafely(
                            db,
                            "alter table " + "plan" +
                                    " add column " + "equipment_keys" +
                                    " TEXT"
                        )
                    }

                    79 -> {
                        // fitgroup is dropped and rebuilt through GroupTable, discarding its rows.
                        // The group sync timestamp is reset after the new table exists.
                        DatabaseUtils.dropTable(db, "fitgroup")
                        val groupTable = GroupTable()
                        groupTable.createTable(db)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.GROUPS)
                    }

                    76 -> {
                        // The NOT NULL set type column needs DEFAULT 0 so that existing actinst
                        // rows get a value.
                        execSqlSafely(
                            db,
                            "alter table " + "actinst" +
                                    " add column " + ActivityTable.COLUMN_SET_TYPE +
                                    " INTEGER NOT NULL DEFAULT 0"
                        )

                        execSqlSafely(
                            db,
                            "alter table " + "actinst" +
                                    " add column " + ActivityTable.COLUMN_SECONDS_IN_SETS +
                                    " TEXT"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "actinst" +
                                    " add column " + ActivityTable.COLUMN_RESTS_AFTER_SETS +
                                    " TEXT"
                        )

                        // Fill the new column from the rest period column, repeated five times
                        var query = " UPDATE " + "actinst" +
                                " SET " + ActivityTable.COLUMN_RESTS_AFTER_SETS +
                                " = " + ActivityTable.COLUMN_REST_PERIOD +
                                " || " + ActivityTable.COLUMN_REST_PERIOD + " || "
                        query += ActivityTable.COLUMN_REST_PERIOD + " || " + ActivityTable.COLUMN_REST_PERIOD + " || "
                        query += ActivityTable.COLUMN_REST_PERIOD +
                                " WHERE " + ActivityTable.COLUMN_REST_PERIOD + " IS NOT NULL"
                        // || is SQLite string concatenation, so a rest period of 30 becomes the
                        // text 3030303030. Rows whose rest period is null are skipped by the WHERE
                        // clause and keep a null value.
                        execSqlSafely(db, query)

                        // Extend ActivityDefinitionTable
                        execSqlSafely(
                            db,
                            "alter table " + "activitydef" +
                                    " add column " + "def_set_type" +
                                    " INTEGER NOT NULL DEFAULT 0"
                        )

                        execSqlSafely(
                            db,
                            "alter table " + "activitydef" +
                                    " add column " + "def_seconds_in_sets" +
                                    " TEXT"
                        )

                        execSqlSafely(
                            db,
                            "alter table " + "activitydef" +
                                    " add column " + "def_rests_after_sets" +
                                    " TEXT"
                        )

                        // Builds the same five-fold concatenation for activitydef, copying
                        // rest_period into def_rests_after_sets for non-null rows only.
                        var subQuery = " UPDATE "
                        subQuery += "activitydef" + " SET "
                        subQuery += "def_rests_after_sets" + " = "
                        subQuery += "rest_period" + " || "
                        subQuery += "rest_period" + " || "
                        subQuery += "rest_period" + " || "
                        subQuery += "rest_period" + " || "
                        subQuery += "rest_period"
                        subQuery += " WHERE " + "rest_period" + " IS NOT NULL"
                        execSqlSafely(db, subQuery)
                    }

                    77 -> {
                        // socialupdate is dropped and recreated empty before actinst gains the NOT
                        // NULL timed flag with default 0.
                        DatabaseUtils.dropTable(
                            db,
                            "socialupdate"
                        )
                        val socialUpdateTable = SocialUpdateTable()
                        socialUpdateTable.createTable(db)

                        val query = "alter table " + "actinst" +
                                " add column " + ActivityTable.COLUMN_IS_TIMED +
                                " INTEGER NOT NULL DEFAULT 0"
                        execSqlSafely(db, query)
                    }

                    74 -> {
                        // new table for holding barcodes
                        val checkinbarcodeTable = CheckInBarcodeTable()
                        // Creates the check-in barcode table; no existing table is changed.
                        checkinbarcodeTable.createTable(db)
                    }

                    75 -> {
                        // plan_instance is dropped, so existing rows are lost until the reset sync
                        // timestamp below lets them come back.
                        DatabaseUtils.dropTable(db, "plan_instance")
                        val planInstanceTable = PlanInstanceTable()
                        planInstanceTable.createTable(db)
                        //Sync planInstances
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_INSTANCE)
                    }

                    73 -> {
                        // Only the club sync option is reset; no table changes.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }

                    64, 67 -> {
                        // 64 and 67 share this body and reset the general, own and club plan
                        // definition options.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                    }

                    65 -> {
                        // Adds event id and event name text columns to actinst through the
                        // ActivityTable column names.
                        execSqlSafely(
                            db,
                            "alter table " + "actinst" +
                                    " add column " + ActivityTable.COLUMN_EVENT_ID +
                                    " TEXT"
                        )
                        execSqlSafely(
                            db,
                            "alter table " + "actinst" +
                                    " add column " + ActivityTable.COLUMN_EVENT_NAME +
                                    " TEXT"
                        )
                    }

                    66 -> CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)

                    68 -> {
                        // Resets six sync options, then creates the club feature and custom home
                        // screen tables, then adds superclub_id to club.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.BANNER)

                        val clubFeatureTable = ClubFeatureTable()
                        clubFeatureTable.createTable(db)

                        val customHomeScreenSettingsTable = CustomHomeScreenSettingsTable()
                        customHomeScreenSettingsTable.createTable(db)

                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + "superclub_id" +
                                    " INTEGER"
                        )
                    }

                    69 -> {
                        // Club sync is reset, the two achievement tables are created, and actinst
                        // and club each gain one TEXT column.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)

                        val achievementDefinitionTable = AchievementDefinitionTable()
                        achievementDefinitionTable.createTable(db)

                        val achievementInstanceTable = AchievementInstanceTable()
                        achievementInstanceTable.createTable(db)

                        execSqlSafely(
                            db,
                            "alter table " + "actinst" +
                                    " add column " + ActivityTable.COLUMN_EXTERNAL_SOURCE +
                                    " TEXT"
                        )

                        execSqlSafely(
                            db,
                            "alter table " + "club" +
                                    " add column " + "affiliate_shop_link" +
                                    " TEXT"
                        )
                    }

                    70 -> {
                        // Recreate the plan table
                        DatabaseUtils.dropTable(db, "plan")
                        // The new plan table comes from PlanDefinitionTable, replacing the dropped
                        // one, before actinst gains its plan instance and plan day columns.
                        val planDefinitionTable = PlanDefinitionTable()
                        planDefinitionTable.createTable(db)

                        execSqlSafely(
                            db,
                            "alter table " + "actinst" +
                                    " add column " + ActivityTable.COLUMN_PLAN_INSTANCE_ID +
                                    " INTEGER"
                        )

                        execSqlSafely(
                            db,
                            "alter table " + "actinst" +
                                    " add column " + ActivityTable.COLUMN_PLAN_DAY +
                                    " INTEGER"
                        )
                        // Activity Definitions
                        execSqlSafely(db, ActivityDefinitionTable.UPGRADE_SQL_V70)

                        // Plan definition sync is reset after the drop, so the recreated table
                        // starts with no stored sync point.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                    }

                    71 -> {
                        // Only these flavours get the plan upgrade, the others get notifications
                        if (listOf(
                                "examplecoach"
                                , "sportyx"
                                , "lijfstijl"
                                , "evitazorg"
                            ).contains(
                                BuildFlavourConfig.flavourName
                            )
                        ) {

                            // Same body as step 70. When both steps run for a listed flavour, plan
                            // is dropped and recreated again, and the repeated actinst columns are
                            // caught as duplicates.
                            DatabaseUtils.dropTable(db, "plan")
                            val planDefinitionTable = PlanDefinitionTable()
                            planDefinitionTable.createTable(db)

                            execSqlSafely(
                                db,
                                "alter table " + "actinst" +
                                        " add column " + ActivityTable.COLUMN_PLAN_INSTANCE_ID +
                                        " INTEGER"
                            )

                            execSqlSafely(
                                db,
                                "alter table " + "actinst" +
                                        " add column " + ActivityTable.COLUMN_PLAN_DAY +
                                        " INTEGER"
                            )
                            // Activity Definitions
                            execSqlSafely(db, ActivityDefinitionTable.UPGRADE_SQL_V70)

                            CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                            CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                            CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
                        } else if (!hasCoachingFeatures()) {
                            // Only flavours outside the list that also lack coaching features
                            // reach this branch. A coaching build outside the list gets nothing
                            // from step 71.
                            val notificationTable = NotificationTable()
                            notificationTable.createTable(db)

                            // register() is called on a new DeviceRegistrationDataMapper right
                            // after the notification table has been created.
                            DeviceRegistrationDataMapper().register()
                        }
                    }

                    72 -> {
                        // A shared ALTER prefix and type suffix are joined with three
                        // ActivityTable column names, so each add-column differs only by name.
                        val addColumn =
                            "alter table " + "actinst" + " add column "
                        val integerType = " INTEGER"

                        execSqlSafely(
                            db,
                            addColumn +
                                    ActivityTable.COLUMN_USER_ID + integerType
                        )

                        execSqlSafely(
                            db,
                            addColumn +
                                    ActivityTable.COLUMN_MODIFIED + integerType
                        )
                        execSqlSafely(
                            db,
                            addColumn +
                                    ActivityTable.COLUMN_DIRTY + integerType
                        )

                        // bodymetrics gains user_id, which is filled for every row a few
                        // statements later.
                        execSqlSafely(
                            db,
                            "alter table " + "bodymetrics" +
                                    " add column " + "user_id" +
                                    " INTEGER"
                        )

                        // Only actinst rows where the actdefid column is not null get the
                        // current user id. Every bodymetrics row gets it below.
                        var q = "UPDATE " + "actinst" +
                                " SET "
                        q += ActivityTable.COLUMN_USER_ID + " = "
                        // The user id from preferences is pasted into the SQL text. It is read
                        // from preferences once for each of the two updates.
                        q += VelratoAppBase.getPrefs().getUserId()
                        q += " WHERE " + ActivityTable.COLUMN_DEFINITION_ID +
                                " IS NOT NULL"
                        execSqlSafely(db, q)

                        // This update has no WHERE clause, so every bodymetrics row gets the
                        // current user id.
                        q = "UPDATE " + "bodymetrics" +
                                " SET "
                        q += "user_id" + " = "
                        q += VelratoAppBase.getPrefs().getUserId()
                        execSqlSafely(db, q)

                        if (!hasCoachingFeatures()) {
                            // execSqlAll calls execSQL directly, so a failing reset statement
                            // throws out of onUpgrade instead of being logged. Only builds without
                            // coaching run these resets and create the plan instance table.
                            execSqlAll(db, *ActivityTable.RESET_SQL_V72)
                            execSqlAll(db, *BodyMetricTable.RESET_SQL_V72)
                            val planInstanceTable = PlanInstanceTable()
                            planInstanceTable.createTable(db)
                        }
                    }

                    113 -> {
                        // Resets club sync only; no schema change.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }

                    112 -> {
                        // Resets both activity definition options and club sync together.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }

                    116 -> {
                        val preferences = VelratoAppBase.getPrefs()
                        // Removes the display density setting entirely; no replacement value is
                        // written.
                        preferences.remove("usersettings.activity_list_item_display_density_option")
                    }

                    119 -> {
                        // Resets club sync only; no schema change.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }

                    124 -> {
                        // Only coaching builds clear their device registration in this step; other
                        // builds pass through unchanged.
                        if (hasCoachingFeatures()) {
                            DeviceRegistrationDataMapper().clearRegistration()
                        }
                    }
                    125 -> {
                        // Resets club activity definitions and club sync.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)

                    }

                    130 -> {
                        val preferences = VelratoAppBase.getPrefs()
                        // -1 marks an absent value. A stored 0 becomes 1 and a stored 2 becomes 3,
                        // while a missing setting stays missing.
                        val period = preferences.getInt("usersettings.selected_period", -1)
                        if (period != -1) {
                            preferences.setInt("usersettings.selected_period", period + 1)
                        }
                    }

                    138 -> {
                        // Resets club sync only; this is the highest version handled here.
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }

                    else -> Logger.logTagged("onUpgrade: hit default branch!", "VelratoDB")
                }
            }

            // Commits every step of the loop at once. If an earlier statement threw outside
            // execSqlSafely, this line is never reached.
            db.setTransactionSuccessful()
            db.endTransaction()
        } else {
            // if the database is newer than the app version, we delete the database and re-create it
            Logger.log("Drop database")
            db.execSQL("drop table if exists " + "plan")
            db.execSQL("drop table if exists " + "activitydef")
            db.execSQL("drop table if exists " + "instructions")
            db.execSQL("drop table if exists " + "actinst")
            db.execSQL("drop table if exists " + "bodymetrics")
            this.onCreate(db)
        }
    }

    // Returns true when the statement failed
    fun execSqlSafely(database: SQLiteDatabase, query: String): Boolean {
        return try {
            database.execSQL(query)
            false
        } catch (e: Exception) {
            Logger.logException(e)
            true
        }
    }

    /**
     * Runs the statements in the given order with no catch, so the first failure throws and skips
     * the rest. An empty vararg does nothing.
     */
    fun execSqlAll(database: SQLiteDatabase, vararg queries: String) {
        for (query in queries) {
            database.execSQL(query)
        }
    }

    // Creates the tables introduced in the given version and returns them
    public override fun getTablesForVersion(db: SQLiteDatabase, version: Int): List<DatabaseTable> {
        val tableList = ArrayList<DatabaseTable>()

        when (version) {

            123 -> {
                // Create new table for VOD-Videos
                val videoTable = VideoOnDemandVideoTable()
                videoTable.createTable(db)
                tableList.add(videoTable)
            }
            120 -> {
                val recentSearchTable = RecentSearchTable()
                recentSearchTable.createTable(db)
                tableList.add(recentSearchTable)
            }

            104 -> {
                val habitTable = HabitTable()
                habitTable.createTable(db)
                tableList.add(habitTable)
            }

            102 -> {
                val clubEventTable = ClubEventTable()
                clubEventTable.createTable(db)
                tableList.add(clubEventTable)
            }

            106 -> {
                val clubGoalTable = ClubGoalTable()
                clubGoalTable.createTable(db)
                tableList.add(clubGoalTable)
                // Registration starts only when the package name equals this one literal.
                // subscribe with two empty handlers starts the work and discards both the results
                // and any error.
                if (context.packageName == "velrato.virtuagym.client.android") {
                    DeviceRegistrationDataMapper().register().subscribe({}, {})
                }
            }

            113 -> {
                val clubSubscribedContentTable = ClubSubscribedContentTable()
                clubSubscribedContentTable.createTable(db)
                tableList.add(clubSubscribedContentTable)
            }

            // Builds without coaching get the club member table at 89. Coaching builds already got
            // it at 81, so this version adds nothing for them.
            89 -> if (!hasCoachingFeatures()) {
                val clubMember = ClubMemberTable()
                clubMember.createTable(db)
                tableList.add(clubMember)
            }

            // Coaching builds get the club member and member permission tables here, which match
            // two of the coaching tables in allTables.
            81 -> if (hasCoachingFeatures()) {
                val clubMember = ClubMemberTable()
                clubMember.createTable(db)
                tableList.add(clubMember)

                val memberPermissionsTable = MemberPermissionsTable()
                memberPermissionsTable.createTable(db)
                tableList.add(memberPermissionsTable)
            }

            78 -> {
                val foodPlanTable = FoodPlanTable()
                foodPlanTable.createTable(db)
                tableList.add(foodPlanTable)
            }

            126 -> {
                // The training session table is created before its activity table, and both are
                // returned in that order.
                val trainingSessionTable = TrainingSessionTable()
                trainingSessionTable.createTable(db)
                tableList.add(trainingSessionTable)
                val trainingSessionActivityTable = TrainingSessionActivityTable()
                trainingSessionActivityTable.createTable(db)
                tableList.add(trainingSessionActivityTable)
            }
        }

        return tableList
    }

    /**
     * Reads the boolean resource on each call. allTables, onUpgrade steps 71, 72 and 124, and
     * versions 81 and 89 all branch on it, so its value decides which tables and steps apply.
     */
    fun hasCoachingFeatures(): Boolean {
        return context.resources.getBoolean(R.bool.has_coaching_features)
    }
}
