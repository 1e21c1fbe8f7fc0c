package velrato.android.common.presentation.widget.picker

/** The step by which a value picker moves. */
class Increment(val value: Float)
