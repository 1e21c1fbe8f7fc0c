package velrato.android.common.presentation.permission

/** The user's answer to one permission request. */
data class PermissionResult(val isGranted: Boolean)
