package velrato.android.common.domain.model.club

/** A club; [coordinates] (latitude to longitude) when its place is known. */
class Club(val id: Long, val name: String, val coordinates: Pair<Double, Double>? = null)
