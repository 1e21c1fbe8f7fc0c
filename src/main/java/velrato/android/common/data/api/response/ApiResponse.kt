package velrato.android.common.data.api.response

import velrato.android.common.data.http.HttpResponse

/** The app server's answer to an API request. */
class ApiResponse(requestUrl: String?, body: String?) : HttpResponse(requestUrl, body)
