/*
 * Converts logged weights and lengths between metric and imperial units and picks the unit label
 * to show. Both choices follow the user's weight unit, read from UserDetails on each call.
 * convertValue changes a kg, lbs, cm or in value only when its system differs from the user's.
 * getUnitLabel gives the label of the user's system for WEIGHT and LENGTH definitions.
 */
package velrato.android.features.progress.domain.model.bodymetric

import javax.inject.Inject
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition.UnitType

/** Shows weights and lengths in the user's unit system: imperial when the user weighs in pounds. */
class BodyMetricUnitSystemConverter @Inject constructor(private val userDetails: UserDetails) {

    /**
     * This is a getter, so a change of the user's weight unit takes effect without building a new
     * converter.
     */
    private val imperial get() = userDetails.weightUnit == WeightUnit.LBS

    /** [value], logged in [unit], in the user's unit system. */
    fun convertValue(value: Float, unit: String): Float = when {
        // Example: 80 kg for an imperial user gives 80 × 2.2046226 ≈ 176.37 lbs. A value already
        // in the user's system, or in any other unit, passes through unchanged.
        unit == KG && imperial -> value * LBS_PER_KG
        unit == LBS && !imperial -> value / LBS_PER_KG
        unit == CM && imperial -> value / CM_PER_INCH
        unit == INCH && !imperial -> value * CM_PER_INCH
        else -> value
    }

    /**
     * DIMENSION_LESS and DURATION definitions keep their own unit label.
     */
    fun getUnitLabel(definition: BodyMetricDefinition): String = when (definition.unitType) {
        UnitType.WEIGHT -> if (imperial) LBS else KG
        UnitType.LENGTH -> if (imperial) INCH else CM
        else -> definition.unit
    }

    companion object {
        const val KG = "kg"
        const val LBS = "lbs"
        const val CM = "cm"
        const val INCH = "in"
        private const val LBS_PER_KG = 2.2046226f
        private const val CM_PER_INCH = 2.54f
    }
}
