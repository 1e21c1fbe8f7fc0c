package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import velrato.android.virtuagym.presentation.base.FitnessBaseActivity

/** The screen that tracks a workout by GPS. */
class GpsTrackerActivity : FitnessBaseActivity()
