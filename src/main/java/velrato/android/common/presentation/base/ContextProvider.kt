package velrato.android.common.presentation.base

import android.content.Context

/** Gives presenters the Context they read resources from. */
class ContextProvider(val context: Context)
