package velrato.android.common.domain.api.access

/** The server's answer to a custom access check. */
class AccessResponse(val isMatch: Boolean, val isAccessDenied: Boolean, val isLoginError: Boolean, val message: String?)
