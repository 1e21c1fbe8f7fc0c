package velrato.android.virtuagym.presentation.base

import android.app.Activity

/** Base of the app's screens. */
open class FitnessBaseActivity : Activity()
