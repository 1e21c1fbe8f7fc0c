/*
 * Units for weights; UserDetails stores a unit by name and uses KG when none is stored.
 */
package velrato.android.common.data.unit

enum class WeightUnit { KG, LBS }
