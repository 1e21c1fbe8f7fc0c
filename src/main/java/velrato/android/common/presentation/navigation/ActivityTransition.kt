package velrato.android.common.presentation.navigation

import velrato.android.virtuagym.pro.legends.R

/** How a new screen comes in: its enter animation and the leaving screen's exit animation. */
enum class ActivityTransition(val enterAnim: Int, val exitAnim: Int) {
    PUSH_IN_FROM_RIGHT(R.anim.push_in_from_right, R.anim.push_out_to_left)
}
