/*
 * Sends follow and unfollow requests for a user to the remote API and, when the server reports
 * success, mirrors the change into local follow storage and the shared follow helper. Each public
 * call switches to the IO dispatcher, returns early when no profile is logged in, builds the
 * request URL and passes the raw response to a matching handler. Follow requests carry an
 * encrypted query payload built from optional context values, while unfollow requests send none.
 * Network and JSON failures are swallowed, so callers get no signal beyond local state not
 * changing.
 */
package com.dorririx.core.follow

import android.content.Context
import android.util.ArrayMap
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.user.UserSession
import com.dorririx.core.source.FollowDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import follow.FollowActionManager
import follow.FollowActionUtil
import org.json.JSONException
import org.json.JSONObject

class FollowActionManagerImp(private val context: Context) : FollowActionManager {

    /**
     * Resolved on first access, so the dependencies provider must be set by then or the non-null
     * assertion throws.
     */
    val loginUserConfig: UserSession by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke()
            .userSession
    }

    private val followActionUtil: FollowActionUtil by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().followActionUtil
    }

    private var pageName = ""

    /**
     * Null or blank optional values are left out of the JSON; for example parentId "42" with
     * cardType " " yields only the keys p and entityid. The whole JSON string is encrypted and
     * sent as the single _t parameter.
     */
    private fun createQueryParams(parentId: String?, cardType: String?, channelId: String?): Map<String, String> {
        val queryJson = JSONObject().apply {
            try {
                put("p", pageName)
                if (!cardType.isNullOrBlank()) {
                    put("card", cardType)
                }
                if (!parentId.isNullOrBlank()) {
                    put("entityid", parentId)
                }
                if (!channelId.isNullOrBlank()) {
                    put("channelId", channelId)
                }
            } catch (_: JSONException) { }
        }
        val encryptedPayload = ApiHeaders.encryptDefault(queryJson.toString())
        return ArrayMap<String, String>().apply { put("_t", encryptedPayload) }
    }

    /**
     * Any exception from the request becomes null, which both callers treat like an empty response
     * and stop.
     */
    private suspend fun makeApiCall(url: String, queryParams: Map<String, String>?): String? {
        return try {
            BaseRemoteDataSource.asyncGET(url, String::class, queryParams = queryParams)
        } catch (_: Exception) {
            null
        }
    }

    private fun handleFollowResponse(response: String, uId: String?) {
        try {
            val jsonObject = JSONObject(response)
            // Only gsc codes 700 and 604 count as success; any other code or an unparseable body
            // leaves local state untouched.
            if (jsonObject.optString("gsc") == "700" || jsonObject.optString("gsc") == "604") {
                FollowDataSource.followUnfollowUser(context, uId, true, false, null)
                // A null id still updates the data source but skips the helper.
                uId?.let { followActionUtil.follow(it) }
            }
        } catch (_: JSONException) { }
    }

    private fun handleUnfollowResponse(response: String, uId: String?) {
        try {
            val jsonObject = JSONObject(response)
            if (jsonObject.optString("gsc") == "700" || jsonObject.optString("gsc") == "604") {
                FollowDataSource.followUnfollowUser(context, uId, false, false, null)
                uId?.let { followActionUtil.unfollow(it) }
            }
        } catch (_: JSONException) { }
    }

    override suspend fun followUser(userId: String?, parentId: String?, cardType: String?, channelId: String?) {
        withContext(Dispatchers.IO) {
            if (loginUserConfig.profile == null) return@withContext
            
            val url = "activity/follow/$userId"
            val queryParams = createQueryParams(parentId, cardType, channelId)
            val response = makeApiCall(url, queryParams)
            
            if (response.isNullOrBlank()) return@withContext
            handleFollowResponse(response, userId)
        }
    }

    override suspend fun unFollowUser(userId: String?, parentId: String?, cardType: String?, channelId: String?) {
        withContext(Dispatchers.IO) {
            if (loginUserConfig.profile == null) return@withContext
            
            // Unlike following, the path also carries the logged-in user's id, and no query
            // payload is sent.
            val url = "delete/activity/follow/$userId/${loginUserConfig.getId()}"
            val response = makeApiCall(url, null)
            
            if (response.isNullOrBlank()) return@withContext
            handleUnfollowResponse(response, userId)
        }
    }
}
