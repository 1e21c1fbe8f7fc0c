package velrato.android.features.vod.presentation.screen.overview.model

/** One on-demand video as the overview lists it; a pro video is locked for a user without pro membership. */
data class VodVideoItem(val id: Long, val title: String, val instructor: String?, val durationSeconds: Int, val isLocked: Boolean)
