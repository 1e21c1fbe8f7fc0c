package velrato.android.common.data.http

/** What a server answered to a request. */
open class HttpResponse(val requestUrl: String?, val body: String?)
