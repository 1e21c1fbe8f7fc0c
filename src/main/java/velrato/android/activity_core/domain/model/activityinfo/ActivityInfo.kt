package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition

/** An activity together with its definition. */
class ActivityInfo(val activity: Activity?, val activityDefinition: ActivityDefinition?)
