/*
 * Implements follow and unfollow as suspend calls that move to the IO dispatcher and record a
 * tracking event first. They skip the request when there is no current user, and otherwise call a
 * follow endpoint. A JSON response whose "gsc" is "700" or "604" updates the local follow store
 * and notifies FollowActionUtil. The page id from setPageId is sent only with follow requests,
 * inside the encoded parameter built by buildParams. Network failures, unparsable bodies and other
 * codes leave local state unchanged.
 */
package com.dorririx.platform.follow

import android.content.Context
import android.util.ArrayMap
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.ClientInfo
import com.dorririx.common.user.UserConfig
import com.dorririx.platform.feed.data.source.FollowCountDataSource
import com.dorririx.platform.feed.data.source.FollowDataSource
import com.dorririx.platform.feed.util.FollowTracker
import com.dorririx.platform.tips.FollowTipView
import follow.FollowActionManager
import follow.FollowActionUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class FollowActionManagerImp(private val context: Context) : FollowActionManager {

    /**
     * Resolved on first use; the !! throws if the common component holder is not initialized at
     * that moment.
     */
    val loginUserConfig: UserConfig by lazy {
        CommonComponentHolder.instance.componentFlow!!()
                .userConfig
    }

    private val followActionUtil: FollowActionUtil by lazy {
        CommonComponentHolder.instance.componentFlow!!().getFollowActionUtil()
    }

    /**
     * Stays empty until setPageId runs, and a null page id is stored as empty. It is always
     * written as "p", even when empty.
     */
    private var pageId: String = ""

    override fun setPageId(pageId: String?) {
        this.pageId = pageId ?: ""
    }

    /**
     * Returns a single "_t" entry holding the encoded JSON, and omits null or blank optional
     * fields. For example, pageId "home", cardType "grid" and the other fields null give
     * {"p":"home","card":"grid"}, plus "f_tip" when the tip check passes. A JSONException is
     * swallowed, so whatever was already put is still sent.
     */
    private fun buildParams(entityId: String?, cardType: String?, contentType: String?): Map<String, String> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("p", pageId)
            if (cardType.isNullOrBlank().not()) {
                jsonObject.put("card", cardType)
            }
            if (entityId.isNullOrBlank().not()) {
                jsonObject.put("entityid", entityId)
            }
            if (contentType.isNullOrBlank().not()) {
                jsonObject.put("channelId", contentType)
            }
            if (FollowTipView.shouldShowTip(2500)) {
                jsonObject.put("f_tip", true)
            }

        } catch (ignored: JSONException) {
        }

        val jsonString = ClientInfo.encode(jsonObject.toString())
        val param = ArrayMap<String, String>()
        param["_t"] = jsonString

        return param
    }


    /**
     * Any exception becomes null, so callers handle a failed request the same way as an empty
     * response.
     */
    private suspend fun makeApiCall(url: String, queryParams: Map<String, String>?): String? {
        return try {
            BaseRemoteDataSource.makeRequest(url, String::class, null, queryParams = queryParams)
        } catch (e: Exception) {
            null
        }
    }

    private fun handleFollowResponse(response: String, followedUserId: String?) {
        try {
            val jsonResponse = JSONObject(response)

            // Both codes count as success here and in the unfollow handler.
            if (jsonResponse.optString("gsc") == "700" || jsonResponse.optString("gsc") == "604") {
                // The third argument is true here and false in the unfollow handler.
                FollowDataSource.followUnfollowUser(context, followedUserId, true, false, null)
                // The following count comes from the current user's config.
                FollowCountDataSource.updateFollowingCount(loginUserConfig.getCurrentUser().followingCount)

                followedUserId?.let {
                    followActionUtil.onFollowSuccess(it)
                }

            }
        } catch (ignored: JSONException) {

        }
    }


    private fun handleUnfollowResponse(response: String, followedUserId: String?) {

        try {
            val jsonResponse = JSONObject(response)

            if (jsonResponse.optString("gsc") == "700" || jsonResponse.optString("gsc") == "604") {
                FollowDataSource.followUnfollowUser(context, followedUserId, false, false, null)

                followedUserId?.let {
                    followActionUtil.onUnfollowSuccess(it)
                }
            }
        } catch (ignored: JSONException) {
        }

    }

    override suspend fun unFollowUser(followedUserId: String?, entityId: String?, cardType: String?, contentType: String?) {

        // The tracking call comes before the login check, so the event is recorded even when no
        // user is signed in.
        withContext(Dispatchers.IO) {
            FollowTracker.trackUnfollow(followedUserId, entityId, cardType, contentType, null)
            if (loginUserConfig.getCurrentUser() == null) {
                return@withContext
            } else {
                // The path carries both the followed id and the logged-in user's id, and no query
                // parameters are sent.
                val url = "delete/activity/follow/" + followedUserId + "/" + loginUserConfig.getUserId()
                val response = makeApiCall(url, null)
                // The non-blank check guarantees response is non-null for the !! below.
                if (response.isNullOrBlank().not()) {
                    handleUnfollowResponse(response!!, followedUserId)
                }
            }

        }
    }

    override suspend fun followUser(followedUserId: String?, entityId: String?, cardType: String?, contentType: String?) {

        withContext(Dispatchers.IO) {
            FollowTracker.trackFollow(followedUserId, entityId, cardType, contentType, null)
            if (loginUserConfig.getCurrentUser() == null) {
                return@withContext
            } else {
                // The path carries only the followed id, unlike unfollow, and the page and card
                // context travel in the query built by buildParams.
                val url = "activity/follow/$followedUserId"
                val queryParams = buildParams(entityId, cardType, contentType)
                val response = makeApiCall(url, queryParams)
                if (response.isNullOrBlank().not()) {
                    handleFollowResponse(response!!, followedUserId)
                }
            }

        }
    }
}
