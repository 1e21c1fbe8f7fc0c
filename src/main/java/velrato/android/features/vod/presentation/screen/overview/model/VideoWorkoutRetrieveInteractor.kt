/*
 * Loads on-demand videos from the vod_video table, filtered by category, instructor and title, and
 * maps each row with the user's pro membership flag. getVodVideos follows the suspend calling
 * convention by hand. A first call saves its state in a VodVideosContinuation, starts the query on
 * Dispatchers.IO and returns COROUTINE_SUSPENDED. A call made with that continuation at label 1
 * maps the cursor into the list. The file-level suppression allows the internal Result helpers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package velrato.android.features.vod.presentation.screen.overview.model

import android.database.Cursor
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.Dispatchers
import velrato.android.virtuagym.Virtuagym

class VideoWorkoutRetrieveInteractor @Inject constructor(val vodVideoItemMapper: VodVideoItemMapper) {

    /**
     * The compiled form of `suspend fun getVodVideos(categoryId, instructor, titleSearch, hasProMembership)`:
     * reads the matching rows on Dispatchers.IO, then maps each row on resumption. Null filters match all.
     */
    @Suppress("UNCHECKED_CAST")
    fun getVodVideos(
        categoryId: Long?,
        instructor: String?,
        titleSearch: String?,
        hasProMembership: Boolean,
        completion: Continuation<in List<Any>>
    ): Any? {
        // A VodVideosContinuation whose label has the top bit set marks a resumed call.
        // Subtracting Int.MIN_VALUE clears the bit, so Int.MIN_VALUE + 1 becomes 1, and the saved
        // state is reused. Any other continuation is wrapped in a fresh VodVideosContinuation.
        val cont = if (completion is VodVideosContinuation && completion.label and Int.MIN_VALUE != 0) {
            completion.label -= Int.MIN_VALUE
            completion
        } else {
            VodVideosContinuation(this, completion as Continuation<Any?>)
        }
        // Label 0 starts the work and label 1 maps the result. Any other label means resumption
        // without a start.
        when (cont.label) {
            0 -> {
                cont.savedInteractor = this
                cont.savedFlag = hasProMembership
                cont.label = 1
                // Resumes on the caller's dispatcher once the read is done on Dispatchers.IO
                val resumeOnCaller = cont.intercepted()
                // The query runs on an IO thread. Its cursor or exception, wrapped by runCatching,
                // is handed to the intercepted continuation, so resumption happens on the caller's
                // dispatcher.
                Dispatchers.IO.dispatch(cont.context, Runnable {
                    resumeOnCaller.resumeWith(runCatching { query(categoryId, instructor, titleSearch) })
                })
                return COROUTINE_SUSPENDED
            }
            // A failed query rethrows its exception here. A successful cursor falls through to the
            // mapping below.
            1 -> Result<Any?>(cont.result).throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Uses the flag saved at label 0, not the parameter, so the mapping keeps the first call's
        // membership value.
        val mapper = VodCursorMapper(cont.savedInteractor!!, cont.savedFlag)
        // Builds one item per row, in id order. The cursor is closed even if mapping throws, and a
        // query with no rows gives an empty list.
        return (cont.result as Cursor).use { cursor -> List(cursor.count) { cursor.moveToPosition(it); mapper(cursor) } }
    }

    /**
     * Each non-null filter adds one condition and one argument, joined with AND. With no filters
     * the selection is null and every row is returned. Example: categoryId 3 and titleSearch
     * "yoga" give "category_id = ? AND title LIKE ?" with args ["3", "%yoga%"].
     */
    private fun query(categoryId: Long?, instructor: String?, titleSearch: String?): Cursor {
        val where = ArrayList<String>()
        val args = ArrayList<String>()
        categoryId?.let { where += "category_id = ?"; args += it.toString() }
        instructor?.let { where += "instructor = ?"; args += it }
        // The search text is wrapped in % for a substring match. A % or _ inside it keeps its LIKE
        // meaning.
        titleSearch?.let { where += "title LIKE ?"; args += "%$it%" }
        val cursor = Virtuagym.instance.database.readableDatabase.query(
            "vod_video", null, where.joinToString(" AND ").ifEmpty { null }, args.toTypedArray(), null, null, "id"
        )
        // Running the query here keeps the read off the main thread
        runCatching { cursor.count }.onFailure { cursor.close() }.getOrThrow()
        // The returned cursor belongs to the caller, which must close it.
        return cursor
    }
}
