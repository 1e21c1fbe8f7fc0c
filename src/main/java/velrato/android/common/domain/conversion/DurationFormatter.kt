package velrato.android.common.domain.conversion

import java.util.Locale
import javax.inject.Inject

/** Formats a duration as a clock: "mm:ss", or "h:mm:ss" from an hour on. */
class DurationFormatter @Inject constructor() {
    fun format(duration: Duration): String {
        val seconds = duration.toSeconds()
        return if (seconds >= 3600) {
            String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
