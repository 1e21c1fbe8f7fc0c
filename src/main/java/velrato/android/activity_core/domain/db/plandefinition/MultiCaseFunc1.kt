/*
 * Dispatches on caseIndex to one of eighteen unrelated steps, each usable as a single RxJava Func1
 * inside a chain. Each branch casts the values fixed at construction, capturedTarget and
 * capturedArg, and often the emitted value p1, to the types it expects. It then returns either a
 * plain value or whatever a data mapper or operation returns. A wrong pairing of caseIndex and
 * captured types is not caught when the object is built; it surfaces as a ClassCastException only
 * when call runs. The unchecked-cast suppression covers the casts to generic lists.
 */
@file:Suppress("UNCHECKED_CAST")

package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medical.MedicalInfo
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.db.fooddefinition.operation.InsertFoodDefinitionsIfNewer
import velrato.android.common.domain.db.fooddefinition.operation.InsertOrUpdateFoodDefinitions
import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.virtuagym.domain.googlefit.GoogleFitActivityInteractor
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJsonModel
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor
import velrato.android.virtuagym.presentation.screen.group.membersearch.presenter.GroupMembersPresenter
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.WorkoutEditorPresenter
import rx.Single
import rx.functions.Func1
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds two captured values and a case number, all read-only after construction, so one instance
 * runs the same branch on every call.
 */
class MultiCaseFunc1 : Func1<Any?, Any?> {
    val caseIndex: Int
    val capturedTarget: Any?
    val capturedArg: Any?

    constructor(capturedTarget: Any?, capturedArg: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.capturedTarget = capturedTarget
        this.capturedArg = capturedArg
    }

    /** Takes the captured string argument first. */
    constructor(capturedArg: String?, capturedTarget: Any?, caseIndex: Int) {
        // Both constructors fill the same three fields; only parameter order differs, and Kotlin
        // picks this one when the first argument is statically a String.
        this.caseIndex = caseIndex
        this.capturedArg = capturedArg
        this.capturedTarget = capturedTarget
    }

    /**
     * Cases 0, 7, 11 and 13 return plain values, case 6 returns Unit, and the rest return whatever
     * the called mapper or operation returns, so callers must cast the Any? result.
     */
    override fun call(p1: Any?): Any? = when (caseIndex) {
        0 -> {
            // Case: sort the plans in the order given by capturedArg,
            // a comma-separated string of long IDs.
            val orderString = capturedArg as String
            val allItems = p1 as List<*>
            // For example "7,3" gives [7, 3]; a blank or non-numeric piece makes toLong throw
            // NumberFormatException.
            val idOrder = orderString.split(",").map { it.toLong() }
            // indexOf gives -1 for an element absent from idOrder, so such elements sort first,
            // and sortedBy is stable, so ties keep their order; items [3, 9, 7] with idOrder [7,
            // 3] become [9, 7, 3].
            allItems.sortedBy { idOrder.indexOf(it) }
        }
        1 -> {
            // Case: store a list of member notes to the database
            val mapper = capturedTarget as MemberNoteDataMapper
            val migratedNotes = capturedArg as List<MemberNote>
            // The emitted value p1 is ignored; the notes come only from the captured list.
            mapper.insert(migratedNotes)
        }
        2 -> {
            // Case: insert the club members of the user
            val clubMemberInteractor = capturedTarget as ClubMemberInteractor
            val user = capturedArg as User
            // Fails early when the data mapper was never injected.
            clubMemberInteractor.clubMemberDataMapper
            // The members come from the captured user, not from the emitted value.
            InsertClubMembers(user.members).execute()
        }
        3 -> {
            // Case: insert or update the food definition when it is newer than the stored one
            val insertOp = capturedTarget as InsertFoodDefinitionsIfNewer
            val foodDef = capturedArg as FoodDefinition
            val remoteFoodDefinition = p1 as FoodDefinition?
            val localUpdatedAt = foodDef.lastModified.toMillis()
            // When a stored definition exists, its localId is copied onto the captured foodDef, so
            // the write below carries the stored row's local id.
            val remoteUpdatedAt = remoteFoodDefinition?.let { remote ->
                val updatedAt = remote.lastModified.toMillis()
                foodDef.localId = remote.localId
                updatedAt
            } ?: 0L

            // Writes when nothing is stored or the captured copy is strictly newer; for example
            // 2000 ms against 1500 ms writes, while 1500 against 1500 returns Single.just(0).
            if (remoteFoodDefinition == null || localUpdatedAt > remoteUpdatedAt) {
                // Read only through its getter, as in the club member case; the value is not used.
                insertOp.dataMapper
                InsertOrUpdateFoodDefinitions(listOf(foodDef)).execute()
            } else {
                Single.just(0)
            }
        }
        4 -> {
            // Case: update the activity when its planned date has been reached, else return the given info
            val pageModel = capturedTarget as ActivityPlayerPageModel
            val inputInfo = capturedArg as ActivityInfo
            val info = p1 as ActivityInfo
            // The !! throws when the emitted info carries no activity.
            val activity = info.activity!!
            // True when the planned date is in the past or now is after the start of that day; a
            // null planned date yields null, which is not true, so the captured info is returned.
            if (activity.plannedDate?.let { plannedDate -> plannedDate.isInPast() || Timestamp.Factory.now().isAfter(plannedDate.startOfDay()) } == true) {
                // The update uses the captured inputInfo's activity, while the result is mapped
                // through ReturnActivityInfo built from the emitted info.
                pageModel.activityDataMapper.update(inputInfo.activity!!).map(ActivityPlayerPageModel.ReturnActivityInfo(info))
            } else {
                Single.just(inputInfo)
            }
        }
        5 -> {
            // Case: update the stored activity order after items are re-linked
            val interactor = capturedTarget as ActivityListItemLinkInteractor
            val items = capturedArg as List<Activity>
            interactor.orderInteractor.updateOrder(items)
        }
        6 -> {
            // Case: sync the Google Fit activities from the given timestamp
            val interactor = capturedTarget as GoogleFitActivityInteractor
            val since = capturedArg as Timestamp
            // Whatever syncActivities returns is dropped; the branch yields Unit.
            GoogleFitActivityInteractor.syncActivities(interactor, since)
            Unit
        }
        7 -> {
            // Case: map a list of schedule event JSON models to ScheduleEvent objects
            val eventJsonModels = capturedTarget as List<ScheduleEventJsonModel>
            // The definitions are the emitted value; each event scans the whole list, so cost
            // grows with events times definitions.
            val activityDefinitions = p1 as List<ActivityDefinition>
            // Produces one ScheduleEvent per JSON model, in the same order, matched to a
            // definition by comparing remoteId as Int with activityDefinitionId.
            eventJsonModels.map { eventJsonModel ->
                val activityDefinition = activityDefinitions.firstOrNull { activityDefinition ->
                    activityDefinition.remoteId.toInt() == eventJsonModel.activityDefinitionId
                }
                // A missing definition is only logged; the event is still built with a null
                // definition.
                if (activityDefinition == null) {
                    Logger.log("Activity definition not found for eventId: ${eventJsonModel.eventId}")
                }

                val externalLinkJsonModel = eventJsonModel.externalLink
                val externalLink: ScheduleEvent.ExternalLink? = externalLinkJsonModel?.let {
                    ScheduleEvent.ExternalLink(it.label, it.url, it.openInBrowser)
                }

                // Integer flags such as booked, checkedIn, paid and cancellable become true only
                // when equal to 1, and second-based times are turned into Timestamps with
                // fromSeconds.
                ScheduleEvent(activityDefinition, eventJsonModel.eventId, eventJsonModel.clubId, Timestamp.Factory.fromSeconds(eventJsonModel.start), eventJsonModel.maxParticipants, eventJsonModel.name, "", eventJsonModel.description,
                        eventJsonModel.cancelled, Timestamp.Factory.fromSeconds(eventJsonModel.end), Timestamp.Factory.fromSeconds(eventJsonModel.bookableFrom), eventJsonModel.booked == 1, eventJsonModel.full, eventJsonModel.waitingListEnabled, eventJsonModel.participantCount,
                        eventJsonModel.onWaitingList == 1, eventJsonModel.waitingListPosition, eventJsonModel.roomName, eventJsonModel.bookable, eventJsonModel.checkedIn == 1, eventJsonModel.virtual, eventJsonModel.paid == 1,
                        eventJsonModel.cancellable == 1, eventJsonModel.requiresBooking == 1, Timestamp.Factory.fromSeconds(eventJsonModel.cancellableUntil), eventJsonModel.locationName, eventJsonModel.livestream,
                        eventJsonModel.durationInMinutes, eventJsonModel.instructors.map { instructorJsonModel ->
                    ScheduleEvent.Instructor(instructorJsonModel.id, instructorJsonModel.name, instructorJsonModel.imageUrl)
                }, externalLink, eventJsonModel.recurring)
            }
        }
        8 -> {
            // Case: parse the remote member ID and user ID from the API response,
            // then store the client in the local database.
            val remoteInteractor = capturedTarget as AddCoachClientRemoteInteractor
            val client = capturedArg as CoachClient
            val response: HttpResponse = p1 as ApiResponse
            // A malformed body or a missing result object throws JSONException, which is logged
            // and turns jsonBody into null.
            val jsonBody = try {
                val responseString = response.body
                Logger.logLabeled(response.requestUrl, "Request URL")
                Logger.logLabeled(responseString, "Response JSON")
                JSONObject(responseString).getJSONObject("result")
            } catch (e: JSONException) {
                Logger.log("Parse error : ${response.body}")
                Logger.logException(e)
                null
            }
            // A missing member_id and a non-positive one end in the same Single.error; optLong and
            // optBoolean give 0 and false when user_id or user_activation_pending are absent.
            if (jsonBody != null && jsonBody.has("member_id")) {
                val remoteClientId = jsonBody.getLong("member_id")
                val remoteUserId = jsonBody.optLong("user_id")
                val activationPending = jsonBody.optBoolean("user_activation_pending")
                if (remoteClientId > 0L) {
                    client.memberId = remoteClientId.takeIf { it > 0 }
                    // userId is overwritten only for a positive user_id, so an absent one keeps
                    // the client's existing value.
                    if (remoteUserId > 0L) client.userId = remoteUserId.takeIf { it > 0 }
                    client.userActivationPending = activationPending
                    // The captured client is changed in place before the insert, so other holders
                    // of that reference see the remote ids too.
                    remoteInteractor.datamapper.insert(client)
                } else Single.error<Any>(Exception("No remote member id"))
            } else Single.error<Any>(Exception("No remote member id"))
        }
        9 -> {
            // Case: insert the medical info into the database
            val medicalInfoModel = capturedTarget as MedicalInfoModel
            val medicalInfo = capturedArg as List<MedicalInfo>
            // The medical info mapper is taken from the model's data mapper and handed to the
            // operation with the captured list; p1 is ignored.
            val mapper = medicalInfoModel.dataMapper().medicalInfoMapper()
            InsertMedicalInfo(medicalInfo, mapper).execute()
        }
        10 -> {
            // Case: store the new member picture on the selected client
            val memberPicture = capturedArg as String?
            val interactor = capturedTarget as MemberPictureInteractor
            // A null emitted client is logged and yields Single.just(0) rather than an error.
            val client = p1 as CoachClient?
            if (client != null) {
                client.memberPicture = memberPicture
                client.dirty = true
                // The picture, dirty flag and fresh modified time are all set before update and
                // persist are called.
                client.modified = Timestamp.Factory.now()
                interactor.coachClientDataMapper.update(client)
                // Only persist's value is returned from the branch; update's return value is not
                // used.
                interactor.coachClientDataMapper.persist(client)
            } else {
                Logger.log("No selected client to set member picture for.")
                Single.just(0)
            }
        }
        11 -> {
            // Case: set the client's pro status from the pro start timestamp
            val user = capturedTarget as CoachClient
            val proExpiryTime = capturedArg as Timestamp
            // pro becomes true once the captured timestamp is in the past and stays false while it
            // is still ahead; the emitted value is ignored and the same client is returned.
            user.pro = proExpiryTime.isInPast()
            user
        }
        12 -> {
            // Case: combine the activity with its fetched definition and update the activity
            val activity = capturedTarget as Activity
            val interactor = capturedArg as ActivityDiaryDaySelectInteractor
            val activityDefinition = p1 as ActivityDefinition
            val activityInfo = ActivityInfo(activity, activityDefinition)
            // ActivityInfo wraps the captured activity itself, so markAsModified changes that
            // activity before it goes to update.
            activityInfo.activity!!.markAsModified()
            interactor.activityDataMapper.update(activityInfo.activity!!)
        }
        13 -> {
            // Case: leave the current user out of the group members when the group asks for it
            val presenter = capturedTarget as GroupMembersPresenter
            val group = capturedArg as Group
            val users = p1 as List<UserCompact>

            // When the flag is set, the current user's id is read from presenter.userDetails for
            // each element compared.
            if (group.excludeCurrentUser) {
                users.filter { user ->
                    user.userId != presenter.userDetails.userId()
                }
            } else {
                users
            }
        }
        14 -> {
            // Case: store the profile image filename on the user and save the user
            val profileImagePath = capturedArg as String
            val interactor = capturedTarget as UserProfileImageInteractor

            val userPlusPicture = p1 as User
            // The emitted user is changed in place and marked dirty before InsertUser writes it.
            userPlusPicture.profileImage = profileImagePath
            userPlusPicture.markAsDirty()

            // Read only through its getter, as in the club member case; the value is not used.
            interactor.userDataMapper
            InsertUser(userPlusPicture).execute()
        }
        15 -> {
            // Case: schedule the plan for each user weight
            val userWeights = capturedTarget as List<UserWeight>
            val presenter = capturedArg as WorkoutDetailPresenter

            val storedPlanToStartDefinition = p1 as PlanDefinition?
            if (storedPlanToStartDefinition != null) {
                // Makes one schedule call per weight, each using the view's selected date as
                // start, end and only weekday; zipAll combines them and the result pairs the plan
                // with 1L.
                RxJavaExtensionsUtils.zipAll(userWeights.map { userWeight ->
                    val selectedDate = presenter.view.selectedDate()
                    presenter.scheduleWorkout.schedule(storedPlanToStartDefinition, selectedDate, selectedDate, setOf(selectedDate.dayOfWeek()), userWeight)
                }).map { storedPlanToStartDefinition to 1L }
            } else Single.just(null to 0L)
        }
        16 -> {
            // Convert the domain model back to a local object and update the database.
            val model = capturedTarget as WorkoutEditorModel
            val planDefinition = capturedArg as PlanDefinition
            val dataMapper = model.planDefinitionDataMapper
            // toLocalModel converts the domain plan, while its activities go to update separately
            // from the domain object.
            val localPlanDefinition = dataMapper.planDefinitionMapper.toLocalModel(planDefinition)

            dataMapper.update(localPlanDefinition, planDefinition.activities)
        }
        else -> {
            // Case: update the stored order of the selected activity list items
            val presenter = capturedTarget as WorkoutEditorPresenter
            val items = capturedArg as List<Activity>
            // Same order update as case 5, but the order interactor comes from the presenter
            // instead of a link interactor.
            presenter.orderInteractor().updateOrder(items)
        }
    }
}
