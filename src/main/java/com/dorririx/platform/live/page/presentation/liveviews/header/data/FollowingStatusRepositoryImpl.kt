/*
 * Posts the given user ids to the following-status endpoint with auth headers and returns the
 * parsed FollowStatusResponse inside a Result. The network call runs on the IO dispatcher, so
 * callers can use it from the main thread.
 */
package com.dorririx.platform.live.page.presentation.liveviews.header.data

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.network.BaseRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FollowStatusResponse
import org.json.JSONArray
import org.json.JSONObject

class FollowingStatusRepositoryImpl : FollowingStatusRepository {
    override suspend fun fetchFollowingFromIds(idList: List<String>?): Result<FollowStatusResponse> {
        return withContext(Dispatchers.IO){
            try {
                Result.success(
                    BaseRemoteDataSource.asyncPOST(
                        url = "/live/relations/v1/following-status",
                        model = FollowStatusResponse::class,
                        data = JSONObject().apply {
                            put("uids", JSONArray().apply {
                                // A null idList still sends "uids" as an empty JSON array rather
                                // than leaving the key out.
                                idList?.forEach {
                                    put(it)
                                }
                            })
                        },
                        headerParams = AuthTokenManager.getAuthHeaders()
                    )
                )
            } catch (e: Exception){
                // Exceptions from the POST or the header lookup become a failure Result instead of
                // propagating, so callers must check the Result.
                Result.failure(e)
            }
        }
    }
}
