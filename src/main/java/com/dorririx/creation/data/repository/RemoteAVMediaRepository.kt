/*
 * Loads one page of the current user's live AV media list on the IO dispatcher and wraps it in a
 * Result. The first page is built from the session user's id, and later pages use the URL the
 * caller passes in. A null response becomes a failure, and any other response is mapped into the
 * domain wrapper.
 */
package com.dorririx.creation.data.repository

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.user.UserSessionManager
import com.dorririx.creation.data.models.AVMediaListApiResponse
import com.dorririx.creation.domain.exceptions.DorririxApiException
import com.dorririx.creation.domain.models.AVMediaListWrapper
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mappers.AVMediaResponseMapper

class RemoteAVMediaRepository : AVMediaRepository {
    override suspend fun fetchAVMediaList(nextUrl: String?): Result<AVMediaListWrapper> = withContext(Dispatchers.IO) {
        // A null or empty nextUrl both mean the first page, so callers pass the previous page's
        // next link only when paging on.
        val apiUrl = if (nextUrl.isNullOrEmpty()) {
            //This is first page
            "/v4/profile/live-av/" + UserSessionManager.getInstance().getCurrentUser().id
        } else {
            nextUrl
        }
        val apiResponse = BaseRemoteNetworkUtils.asyncCallModelResponse(apiUrl, headerParams = AuthTokenManager.getAuthHeaders(), requestMethod = "GET", responseJavaClass = AVMediaListApiResponse::class.java) as AVMediaListApiResponse?
        if (apiResponse == null) {
            // The failure carries no cause, because a null response gives no detail to report.
            Result.failure(DorririxApiException(null))
        } else {
            Result.success(AVMediaResponseMapper.map(apiResponse))
        }
    }
}
