package velrato.android.features.devices.domain.model.onyx.response

import velrato.android.common.data.unit.Weight

/** One body-composition measurement from a NeoHealth Onyx scale; percentages in %, calories in kcal. */
class NeoHealthOnyxMeasurement(
    val weight: Weight,
    val fatPercentage: Float,
    val fatMass: Weight,
    val fatFreeMass: Weight,
    val visceralFat: Float,
    val musclePercentage: Float,
    val muscleMass: Weight,
    val dailyCalorieAdvice: Float,
    val boneMassPercentage: Float,
    val boneMass: Weight,
    val bodyWater: Float
)
