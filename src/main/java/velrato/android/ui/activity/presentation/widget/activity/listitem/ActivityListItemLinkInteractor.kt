package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.activity_core.domain.db.activity.ActivityOrderInteractor

/** Links activity list items together (supersets); the new order is stored by [orderInteractor]. */
class ActivityListItemLinkInteractor(val orderInteractor: ActivityOrderInteractor)
