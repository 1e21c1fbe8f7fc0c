package velrato.android.common.extensions

import android.content.Context
import android.view.View

object UIExtensionsUtils {
    private const val SCROLLED_ELEVATION_DP = 4f

    /** Flat at the top of the scroll; lifted by a few dp once the content below has scrolled. */
    fun setElevationForScroll(view: View, scrollY: Int, context: Context) {
        view.elevation = if (scrollY > 0) SCROLLED_ELEVATION_DP * context.resources.displayMetrics.density else 0f
    }
}
