package velrato.android.features.progress.domain.model.bodymetricdefinition

import velrato.android.common.presentation.widget.picker.Increment

/** What a body metric is: its name, base unit, kind of unit, range, default and picker step. */
class BodyMetricDefinition(
    val key: String,
    val name: String,
    val unit: String,
    val unitType: UnitType,
    val minValue: Float,
    val maxValue: Float,
    val defaultValue: Float,
    val uiIncrementValue: Increment
) {
    enum class UnitType { DIMENSION_LESS, WEIGHT, LENGTH, DURATION }
}
