package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model

/** One row of the body-composition list. */
class BodyCompositionListItem(val typeKey: String, val name: String, var displayValue: String?, var isClickable: Boolean = true)
