/*
 * Lists the club feature options; FITZONE is its only value.
 */
package velrato.android.common.domain.model.club.feature

enum class ClubFeatureOption { FITZONE }
