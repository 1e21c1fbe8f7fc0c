/*
 * Wraps epoch milliseconds with conversions, comparisons and day arithmetic in the device's
 * default time zone. Equality, hashing and ordering all use millis alone. The Factory companion
 * builds instances from now, milliseconds or seconds, and today() is now() cut back to local
 * midnight.
 */
package velrato.android.common.data.unit

import java.util.Calendar
import java.util.concurrent.TimeUnit

/** A point in time, in milliseconds since the epoch. */
class Timestamp(private val millis: Long) : Comparable<Timestamp> {

    fun toMillis(): Long = millis

    /**
     * Conversion truncates, so 1999 ms gives 1 s.
     */
    fun toSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(millis)

    fun getSeconds(): Long = toSeconds()

    fun isInPast(): Boolean = millis < System.currentTimeMillis()

    fun isAfter(other: Timestamp): Boolean = millis > other.millis

    /**
     * Local midnights are compared, so 00:00 and 23:59 of the current day both count as today.
     */
    fun isToday(): Boolean = startOfDay().millis == today().millis

    /**
     * Zeroing the four time fields on a default-zone Calendar keeps the date and gives that day's
     * local midnight.
     */
    fun startOfDay(): Timestamp {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return Timestamp(calendar.timeInMillis)
    }

    /** The day of the week, as Calendar.DAY_OF_WEEK (Calendar.SUNDAY to Calendar.SATURDAY). */
    fun dayOfWeek(): Int = Calendar.getInstance().apply { timeInMillis = millis }.get(Calendar.DAY_OF_WEEK)

    override fun compareTo(other: Timestamp): Int = millis.compareTo(other.millis)

    override fun equals(other: Any?): Boolean = other is Timestamp && other.millis == millis

    override fun hashCode(): Int = millis.hashCode()

    override fun toString(): String = "Timestamp($millis)"

    companion object Factory {
        fun now(): Timestamp = Timestamp(System.currentTimeMillis())

        fun today(): Timestamp = now().startOfDay()

        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)

        /**
         * fromSeconds(2) gives 2000 ms, and TimeUnit saturates inputs that would overflow at
         * Long.MAX_VALUE.
         */
        fun fromSeconds(seconds: Long): Timestamp = Timestamp(TimeUnit.SECONDS.toMillis(seconds))

        /** The time now moved by the given number of days (negative: in the past). */
        fun relativeToNow(days: Int): Timestamp = Timestamp(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days.toLong()))
    }
}
