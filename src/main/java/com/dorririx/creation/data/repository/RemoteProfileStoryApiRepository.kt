/*
 * Fetches one page of the current user's profile stories, either all story types or video only,
 * and returns it as a Result. Both public methods pass a different base path into one private
 * helper. The helper picks the URL, sends an authenticated GET on the IO dispatcher and maps a
 * non-null response into the domain wrapper.
 */
package com.dorririx.creation.data.repository

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.user.UserSessionManager
import com.dorririx.creation.data.models.ProfileStoryListApiResponse
import com.dorririx.creation.domain.exceptions.DorririxApiException
import com.dorririx.creation.domain.models.ProfileListWrapper
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mappers.ProfileStoryResponseMapper

class RemoteProfileStoryApiRepository : ProfileStoryRepository {

    /**
     * Only the base path differs from the video-only variant, so both return the same wrapper
     * type.
     */
    override suspend fun fetchAllTypesStoryItemList(nextUrl: String?) =
        fetchStoryItem("/v4/profile/stories/all_types/", nextUrl)

    override suspend fun fetchVideoOnlyStoryItemList(nextUrl: String?) =
        fetchStoryItem("/v4/profile/stories/", nextUrl)

    private suspend fun fetchStoryItem(apiUrl: String?, nextUrl: String?): Result<ProfileListWrapper> = withContext(Dispatchers.IO) {
        // For the first page, a null or empty nextUrl, the user's id is appended straight to the
        // base path. For example, "/v4/profile/stories/" with id 42 gives
        // "/v4/profile/stories/42".
        val apiUrlLocal = if (nextUrl.isNullOrEmpty()) {
            //This is first page
            apiUrl + UserSessionManager.getInstance().getCurrentUser().id
        } else {
            nextUrl
        }
        val apiResponse = BaseRemoteNetworkUtils.asyncCallModelResponse(apiUrlLocal, headerParams = AuthTokenManager.getAuthHeaders(), requestMethod = "GET", responseJavaClass = ProfileStoryListApiResponse::class.java) as ProfileStoryListApiResponse?
        if (apiResponse == null) {
            // A null response from the network call turns into a failed Result rather than an
            // exception thrown to the caller.
            Result.failure(DorririxApiException(null))
        } else {
            Result.success(ProfileStoryResponseMapper.map(apiResponse))
        }
    }

}
