/*
 * The GET request for a single club, at the path /club/<clubId>.
 */
package velrato.android.common.domain.api.club.request

import velrato.android.common.data.api.request.ApiRequest

class ClubApiRequestGet(clubId: Long) : ApiRequest("GET", "/club/$clubId")
