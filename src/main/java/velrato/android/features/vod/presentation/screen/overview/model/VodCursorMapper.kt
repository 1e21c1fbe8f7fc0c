/*
 * Maps each cursor row by passing it to the interactor's vodVideoItemMapper.fromCursor and
 * returning the result.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import android.database.Cursor

/**
 * Maps a cursor row with the interactor's
 * [VideoWorkoutRetrieveInteractor.vodVideoItemMapper].
 */
internal class VodCursorMapper(
    val interactor: VideoWorkoutRetrieveInteractor,
    val flag: Boolean
) : Function1<Cursor, Any> {

    public override fun invoke(cursor: Cursor): Any {
        // Every row mapped by this instance gets the same flag, which is fixed at construction.
        return interactor.vodVideoItemMapper.fromCursor(cursor, flag)
    }
}
