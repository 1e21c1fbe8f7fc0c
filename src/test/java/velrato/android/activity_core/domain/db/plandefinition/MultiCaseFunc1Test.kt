/*
 * Runs each case of MultiCaseFunc1 through an RxJava 1 Single against the app's Robolectric
 * database. The third constructor argument picks the case, and the first two are its inputs. Cases
 * that return a plain value go through `map`; cases that return a Single go through `flat`.
 * Results are read back as "|"-joined rows with `rows`. Tests that touch coaching tables first
 * swap in the coaching database, and the `db` getter then follows the swap.
 */
@file:Suppress("UNCHECKED_CAST", "DEPRECATION")

package velrato.android.activity_core.domain.db.plandefinition

import com.google.android.gms.fitness.FitnessHistory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import rx.Single
import rx.functions.Func1
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityOrderInteractor
import velrato.android.activity_core.domain.db.planinstance.ScheduleWorkout
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medical.MedicalInfo
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.fooddefinition.operation.InsertFoodDefinitionsIfNewer
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.model.clubmember.ClubMember
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.domain.googlefit.GoogleFitActivityInteractor
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJsonModel
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor
import velrato.android.virtuagym.presentation.screen.group.membersearch.presenter.GroupMembersPresenter
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.WorkoutEditorPresenter
import java.time.LocalDateTime
import java.time.ZoneId
import velrato.android.host.coachingBuild

@RunWith(RobolectricTestRunner::class)
class MultiCaseFunc1Test {
    /**
     * A getter, not a stored value, so queries after useCoachingDatabase reach the new database.
     */
    private val db get() = Virtuagym.instance.database.writableDatabase

    /**
     * The cast lets flatMap accept the function for cases whose result is itself a Single.
     */
    private fun flat(input: Any?, f: MultiCaseFunc1) = Single.just(input).flatMap(f as Func1<Any?, Single<Any?>>).toBlocking().value()

    private fun map(input: Any?, f: MultiCaseFunc1) = Single.just(input).map(f).toBlocking().value()

    /**
     * Each row's columns are joined with "|", with null shown as an empty string; `use` closes the
     * cursor.
     */
    private fun rows(sql: String) = db.rawQuery(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) ?: "" } else null }.toList()
    }

    /** The coaching tables exist only in coaching builds. */
    private fun useCoachingDatabase() {
        // Replaces the app's database with one built for coaching, which has the coaching tables.
        val app = Virtuagym.instance
        app.database = FitnessDatabase(coachingBuild(app))
    }

    @Test
    fun sortsMapsAndFiltersLists() {
        // Case 0 orders ids by the list "2,1,3", and ids not in it come first. For input [3, 1, 9,
        // 2], 9 leads, then 2, 1, 3.
        assertEquals(listOf(9L, 2L, 1L, 3L), map(listOf(3L, 1L, 9L, 2L), MultiCaseFunc1("2,1,3", null, 0)))

        // Definition 10 exists, so event e1 finds it; e2 refers to 11, gets none and logs that.
        db.execSQL("INSERT INTO activitydef (actdefid) VALUES (10)")
        val events = ScheduleEventRetrieveInteractor().mapToScheduleEvents(listOf(
            ScheduleEventJsonModel("e1", 10, 1_000, 4_600, booked = 1, paid = 0, instructors = listOf(ScheduleEventJsonModel.Instructor(4, "Ann", null))),
            ScheduleEventJsonModel("e2", 11, 0, 0, externalLink = ScheduleEventJsonModel.ExternalLink("Join", "https://example.test", true)),
        )).toBlocking().value()
        assertEquals(10L, events[0].activityDefinition!!.remoteId)
        assertNull(events[1].activityDefinition)
        assertTrue(ShadowLog.getLogs().any { it.msg == "Activity definition not found for eventId: e2" })
        assertTrue(events[0].booked)
        assertFalse(events[0].paid)
        // Event times arrive in seconds: 4_600 becomes 4_600_000 ms.
        assertEquals(4_600_000L, events[0].endTime.toMillis())
        assertEquals("Ann", events[0].instructors.single().name)
        assertEquals("https://example.test", events[1].externalLink!!.url)

        // With the current user id set to 5, case 13 drops that user when the group flag is true:
        // [5, 6] gives [6]. With the flag false the list comes back unchanged.
        VelratoAppBase.prefs.setInt("profile.user_id", 5)
        val users = listOf(UserCompact(5), UserCompact(6))
        val presenter = GroupMembersPresenter(UserDetails())
        assertEquals(listOf(6), (map(users, MultiCaseFunc1(presenter, Group(true), 13)) as List<UserCompact>).map { it.userId })
        assertEquals(users, map(users, MultiCaseFunc1(presenter, Group(false), 13)))
    }

    @Test
    fun storesWhatItIsGiven() {
        useCoachingDatabase()
        // Case 1 stores member notes and case 9 stores medical info, each as one row per entry.
        flat(0, MultiCaseFunc1(MemberNoteDataMapper(), listOf(MemberNote(3, "knee")), 1))
        assertEquals(listOf("3|knee"), rows("SELECT member_id, note FROM member_note"))
        flat(0, MultiCaseFunc1(MedicalInfoModel(MedicalInfoDataMapper()), listOf(MedicalInfo(3, "asthma")), 9))
        assertEquals(listOf("3|asthma"), rows("SELECT member_id, info FROM medical_info"))

        val clubMembers = ClubMemberInteractor().apply { clubMemberDataMapper = ClubMemberDataMapper() }
        // Case 2 stores each club membership of the user; ClubMember(8, 2, 1) becomes club 2 and
        // user 1.
        flat(0, MultiCaseFunc1(clubMembers, User(1, "Max", listOf(ClubMember(8, 2, 1))), 2))
        assertEquals(listOf("2|1"), rows("SELECT club_id, user_id FROM club_member"))

        val profileImage = UserProfileImageInteractor().apply { userDataMapper = UserDataMapper() }
        // Case 14 sets the stream's user's profile image to the given name and marks the row
        // dirty.
        flat(User(1, "Max", emptyList()), MultiCaseFunc1("me.jpg", profileImage, 14))
        assertEquals(listOf("1|me.jpg|1"), rows("SELECT id, profile_image, dirty FROM user"))

        // The existing plan 7 and activity row 1 are overwritten by case 16: the name becomes Legs
        // and the definition becomes 33.
        db.execSQL("INSERT INTO plan (id, name) VALUES (7, 'Old')")
        db.execSQL("INSERT INTO actinst (id, actdefid) VALUES (1, 0)")
        flat(0, MultiCaseFunc1(WorkoutEditorModel(PlanDefinitionDataMapper()), PlanDefinition(7, "Legs", listOf(Activity(1, 33, null))), 16))
        assertEquals(listOf("Legs"), rows("SELECT name FROM plan"))
        assertEquals(listOf("33"), rows("SELECT actdefid FROM actinst"))

        val ifNewer = InsertFoodDefinitionsIfNewer()
        val newer = FoodDefinition("Brown rice", Timestamp(2000))
        // Case 3 with an older stored definition gives the newer one the stored local id 4 and
        // saves it under "food.4".
        flat(FoodDefinition("Rice", Timestamp(1000), 4), MultiCaseFunc1(ifNewer, newer, 3))
        assertEquals(4L, newer.localId)
        // Equal timestamps count as not newer: the result is 0 and "Brown rice" stays.
        assertEquals(0, flat(FoodDefinition("Rice", Timestamp(2000), 4), MultiCaseFunc1(ifNewer, FoodDefinition("Wild rice", Timestamp(2000)), 3)))
        assertEquals("Brown rice", JSONObject(ifNewer.dataMapper.getString("food.4")!!).getString("name"))
        // With no stored definition, the new one is saved under "food.1".
        flat(null, MultiCaseFunc1(ifNewer, FoodDefinition("Oats", Timestamp(1)), 3))
        assertEquals("Oats", JSONObject(ifNewer.dataMapper.getString("food.1")!!).getString("name"))
    }

    @Test
    fun updatesActivitiesAndTheirOrder() {
        db.execSQL("INSERT INTO actinst (id, actdefid) VALUES (1, 0), (2, 0)")
        val model = ActivityPlayerPageModel(ActivityDataMapper())
        val due = Activity(1, 5, Timestamp.relativeToNow(-1))
        val dueInput = ActivityInfo(due, null)
        val dueLoaded = ActivityInfo(due, ActivityDefinition(5))
        // Case 4 with a due activity passes the stream's loaded info through and writes definition
        // 5 to row 1.
        assertSame(dueLoaded, flat(dueLoaded, MultiCaseFunc1(model, dueInput, 4)))
        val later = ActivityInfo(Activity(2, 6, Timestamp.relativeToNow(2)), null)
        // A later activity returns the function's own info, not the stream value, and row 2 keeps
        // definition 0.
        assertSame(later, flat(ActivityInfo(later.activity, null), MultiCaseFunc1(model, later, 4)))
        assertEquals(listOf("1|5", "2|0"), rows("SELECT id, actdefid FROM actinst ORDER BY id"))

        // Case 12 sets the activity's definition from the stream, marks the row dirty and sets a
        // modified time.
        flat(ActivityDefinition(6), MultiCaseFunc1(later.activity, ActivityDiaryDaySelectInteractor(ActivityDataMapper()), 12))
        assertEquals(listOf("6|1|1"), rows("SELECT actdefid, dirty, modified > 0 FROM actinst WHERE id = 2"))

        val activities = listOf(Activity(2, 6, null), Activity(1, 5, null))
        // Case 5 writes positions in list order, so row 2 sorts first; case 17 with the reversed
        // list flips it.
        flat(0, MultiCaseFunc1(ActivityListItemLinkInteractor(ActivityOrderInteractor()), activities, 5))
        assertEquals(listOf("2", "1"), rows("SELECT id FROM actinst ORDER BY position"))
        flat(0, MultiCaseFunc1(WorkoutEditorPresenter(ActivityOrderInteractor()), activities.reversed(), 17))
        assertEquals(listOf("1", "2"), rows("SELECT id FROM actinst ORDER BY position"))
    }

    @Test
    fun storesCoachClients() {
        useCoachingDatabase()
        val mapper = CoachClientDataMapper()
        val client = CoachClient("Kim")
        // The response's member id 7, user id 9 and pending flag true are stored with the client's
        // name.
        val response = ApiResponse("clients", """{"result":{"member_id":7,"user_id":9,"user_activation_pending":true}}""")
        flat(response, MultiCaseFunc1(AddCoachClientRemoteInteractor(mapper), client, 8))
        assertEquals(listOf("Kim|7|9|1"), rows("SELECT name, member_id, user_id, activation_pending FROM coach_client"))
        // A response without a member id fails. The blocking call surfaces this as a
        // RuntimeException whose cause carries the message.
        val error = assertThrows(RuntimeException::class.java) {
            flat(ApiResponse("clients", """{"result":{}}"""), MultiCaseFunc1(AddCoachClientRemoteInteractor(mapper), CoachClient(), 8))
        }
        assertEquals("No remote member id", error.cause!!.message)

        val pictures = MemberPictureInteractor(mapper)
        // Case 10 stores the picture on the stream's client, marks the row dirty and sets a
        // modified time. A null client gives 0.
        flat(client, MultiCaseFunc1("pic.jpg", pictures, 10))
        assertEquals(listOf("7|pic.jpg|1|1"), rows("SELECT member_id, member_picture, dirty, modified > 0 FROM coach_client"))
        assertEquals(0, flat(null, MultiCaseFunc1("pic.jpg", pictures, 10)))

        // Case 11 sets pro for a timestamp in the past and clears it for one in the future.
        assertTrue((map(0, MultiCaseFunc1(client, Timestamp.relativeToNow(-1), 11)) as CoachClient).pro)
        assertFalse((map(0, MultiCaseFunc1(client, Timestamp.relativeToNow(1), 11)) as CoachClient).pro)
    }

    @Test
    fun schedulesPlanPerWeightAndSyncsFitnessHistory() {
        // A fixed Wednesday noon in the system zone, so the schedule does not depend on when the
        // test runs.
        val wednesdayNoon = Timestamp.fromMillis(LocalDateTime.of(2024, 1, 3, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        val presenter = WorkoutDetailPresenter(object : WorkoutDetailPresenter.View {
            override fun selectedDate() = wednesdayNoon
            override fun showUserWeightsApplied(count: Int) {}
            override fun hideLoader() {}
            override fun showPlanAdded(planId: Long) {}
        }, ScheduleWorkout())
        val plan = PlanDefinition(7, "Legs", emptyList())
        val weights = listOf(UserWeight(wednesdayNoon, 80f, WeightUnit.KG), UserWeight(wednesdayNoon, 176f, WeightUnit.LBS))
        // Case 15 with no plan gives (null, 0). With a plan it gives (plan, 1) and one
        // plan_instance row per weight, each keeping its own unit.
        assertEquals(null to 0L, flat(null, MultiCaseFunc1(weights, presenter, 15)))
        assertEquals(plan to 1L, flat(plan, MultiCaseFunc1(weights, presenter, 15)))
        assertEquals(listOf("7|4|80|KG", "7|4|176|LBS"), rows("SELECT plan_id, days, weight, weight_unit FROM plan_instance"))

        val history = FitnessHistory()
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        // Session a falls after the cut-off passed to case 6; session b falls before it.
        history.record(FitnessHistory.Session("a", 8, now - 2 * day, now - 2 * day + 3_600_000))
        history.record(FitnessHistory.Session("b", 9, now - 10 * day, now - 10 * day + 3_600_000))
        val sync = MultiCaseFunc1(GoogleFitActivityInteractor(history), Timestamp.relativeToNow(-5), 6)
        assertEquals(Unit, map(0, sync))
        // The sync runs twice, yet only session a is stored, once, with its source tagged by the
        // session id.
        map(0, sync)
        assertEquals(listOf("8|1|googlefit:a"), rows("SELECT actdefid, done, external_source FROM actinst"))
    }
}
