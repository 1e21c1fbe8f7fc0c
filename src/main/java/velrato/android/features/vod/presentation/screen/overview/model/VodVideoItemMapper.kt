/*
 * Maps the current row of a vod_video cursor to a VodVideoItem, reading each column by name.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import android.database.Cursor
import javax.inject.Inject

class VodVideoItemMapper @Inject constructor() {

    /**
     * A null title becomes empty, while a null instructor stays null. An item is locked only when
     * its pro column is 1 and the user has no pro membership.
     */
    fun fromCursor(cursor: Cursor, hasProMembership: Boolean): VodVideoItem = with(cursor) {
        VodVideoItem(
            getLong(getColumnIndexOrThrow("id")),
            getString(getColumnIndexOrThrow("title")) ?: "",
            getString(getColumnIndexOrThrow("instructor")),
            getInt(getColumnIndexOrThrow("duration")),
            getInt(getColumnIndexOrThrow("pro")) == 1 && !hasProMembership
        )
    }
}
