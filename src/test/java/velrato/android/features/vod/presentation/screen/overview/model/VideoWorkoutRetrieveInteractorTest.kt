/*
 * Robolectric test that calls the video list query's continuation-passing form directly. It checks
 * the query's filters, its mapping of rows to items and its failure path against rows inserted
 * into the vod_video table.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import android.database.sqlite.SQLiteException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.Virtuagym

@RunWith(RobolectricTestRunner::class)
class VideoWorkoutRetrieveInteractorTest {
    private val interactor = VideoWorkoutRetrieveInteractor(VodVideoItemMapper())

    /**
     * Calls the suspend function with the caller's continuation and asserts that it returned
     * COROUTINE_SUSPENDED, so the list must arrive through a later resume rather than
     * synchronously. runBlocking waits for that resume.
     */
    private fun videos(categoryId: Long?, instructor: String?, title: String?, hasPro: Boolean) = runBlocking {
        suspendCoroutineUninterceptedOrReturn<List<Any>> {
            interactor.getVodVideos(categoryId, instructor, title, hasPro, it).also { r -> assertSame(COROUTINE_SUSPENDED, r) }
        }
    }

    @Test
    fun coroutineGetsOneMappedItemPerMatchingRowAfterResuming() {
        val db = Virtuagym.instance.database.writableDatabase
        db.execSQL("INSERT INTO vod_video (id, title, category_id, instructor, duration, pro) VALUES " +
            "(1, 'Yoga flow', 3, 'Ann', 600, 1), (2, 'Core', 4, NULL, 300, 0), (3, 'Slow flow', 3, 'Bo', 900, 0)")
        val yoga = VodVideoItem(1, "Yoga flow", "Ann", 600, true)
        assertEquals(listOf(yoga, VodVideoItem(2, "Core", null, 300, false), VodVideoItem(3, "Slow flow", "Bo", 900, false)),
            videos(null, null, null, false))
        // Category 3, instructor Ann and the title text "flow" leave only row 1. With hasPro true,
        // that pro video comes back unlocked.
        assertEquals(listOf(yoga.copy(isLocked = false)), videos(3, "Ann", "flow", true))

        // Once the table is dropped the query fails, and the SQLiteException must reach the caller
        // through the resumed continuation.
        db.execSQL("DROP TABLE vod_video")
        assertThrows(SQLiteException::class.java) { videos(null, null, null, false) }
    }
}
