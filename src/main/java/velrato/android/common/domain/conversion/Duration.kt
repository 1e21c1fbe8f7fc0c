/*
 * Holds an amount in a TimeUnit and converts it, truncating, to seconds or minutes.
 */
package velrato.android.common.domain.conversion

import java.util.concurrent.TimeUnit

/** A length of time. */
class Duration(private val amount: Long, private val unit: TimeUnit) {
    fun toSeconds(): Long = unit.toSeconds(amount)

    fun toMinutes(): Long = unit.toMinutes(amount)
}
