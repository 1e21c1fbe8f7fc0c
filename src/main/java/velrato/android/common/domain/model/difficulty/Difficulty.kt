/*
 * Three difficulty levels, declared in order from EASY through MEDIUM to HARD.
 */
package velrato.android.common.domain.model.difficulty

enum class Difficulty { EASY, MEDIUM, HARD }
