/*
 * Loads the blocked-users list one page at a time. Each fetchBlockedUsers call requests the
 * current endpoint, and a successful response replaces endpoint with the server's next page.
 * endpoint and lastRequestedUrl together keep a page from being requested twice and let a failed
 * page be tried again. Every outcome is given to blockedUser as a BlockedUsersUiState holding a
 * state code and either a message or the page's users joined to their details.
 */
package com.dorririx.appComponent.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.c0_2
import com.dorririx.appComponent.model.BlockedUsersUiState
import com.dorririx.common.R
import com.dorririx.common.network.NetworkUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BlockedUserViewModel : ViewModel() {

    /**
     * Holds the endpoint of the request in flight or last answered; it is cleared on failure so
     * the same endpoint can be sent again.
     */
    private var lastRequestedUrl: String? = null

    /**
     * Starts at the first page and becomes null once the server reports no next page.
     */
    private var endpoint: String? = "v3/blocked"

    private val resourceProvider by lazy { ResourceProviderComponentHolder.getResourceProviderComponent().resourceProvider() }

    val blockedUser by lazy { c0_2<BlockedUsersUiState>() }

    fun fetchBlockedUsers() {
        try {
            // No further page, or this page was already requested
            if (endpoint == null || endpoint.equals(lastRequestedUrl)) {
                endpoint = null
                return
            }
            lastRequestedUrl = endpoint
            // state: 1 while loading, 2 on error, 0 on success
            blockedUser.o(BlockedUsersUiState(state = 1))
            NetworkUtils.sendGetRequest(endpoint, null, object : NetworkUtils.NetworkCallback {
                override fun onFailure(code: Int, e: NetworkUtils.NetworkException) {
                    // endpoint is left unchanged here, so the next call requests the same page
                    // again.
                    lastRequestedUrl = null
                    blockedUser.o(
                        BlockedUsersUiState(
                            msg = resourceProvider.getString(R.string.oops_something_went_wrong),
                            state = 2
                        )
                    )
                }

                override fun onSuccess(code: Int, response: String) {
                    try {
                    val jsonObject = JSONObject(response)
                    // A gsc of 700 means success; any other code shows the server's msg, or the
                    // generic text when msg is absent.
                    if ("700" == jsonObject.optString("gsc")) {
                        val data: JSONObject = jsonObject.optJSONObject("data")
                        // A missing or JSON-null next sets endpoint to null, so the following call
                        // returns at once.
                        endpoint = if (data.isNull("next")) null else data.optString("next", null)
                        val det: JSONObject = data.optJSONObject("det")
                        val blocks: JSONArray = data.optJSONArray("blocks")

                        val blockedUserList = mutableListOf<JSONObject>()

                        for (i in 0..<blocks.length()) {
                            val obj = blocks.optJSONObject(i)
                            if (obj != null) {
                                // Each block's id is the key into det, and the matching details
                                // are stored on the block as userInfo. A block without an id
                                // throws here, and the catch below treats the whole page as
                                // failed.
                                obj.put("userInfo", det.optJSONObject(obj.getString("id")))
                                blockedUserList += obj
                            }
                        }
                        blockedUser.o(BlockedUsersUiState(blockedUserList = blockedUserList, state = 0))
                    } else {
                        val msg = jsonObject.optString("msg", resourceProvider.getString(R.string.oops_something_went_wrong))
                        blockedUser.o(BlockedUsersUiState(msg = msg, state = 2))
                    }
                    } catch (e: Exception) {
                        // An unreadable page fails like a network error and can be requested again
                        endpoint = lastRequestedUrl
                        lastRequestedUrl = null
                        blockedUser.o(BlockedUsersUiState(msg = resourceProvider.getString(R.string.oops_something_went_wrong), state = 2))
                    }
                }
            })
        } catch (_: JSONException) {
        }
    }

}
