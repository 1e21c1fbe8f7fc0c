package velrato.android.activity_core.trainingsessions.domain

import android.location.Location
import javax.inject.Inject

/** The route figures of a cardio session. */
class GpsCardioSessionInteractor @Inject constructor() {
    /** The length of the route through [locations], in metres. */
    fun distance(locations: List<Location>): Float = locations.zipWithNext { a, b -> a.distanceTo(b) }.sum()
}
