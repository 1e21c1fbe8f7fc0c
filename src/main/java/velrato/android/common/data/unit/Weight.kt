/*
 * A weight amount paired with the unit it is measured in.
 */
package velrato.android.common.data.unit

class Weight(val value: Float, val unit: WeightUnit)
