/*
 * Pages through the user's blocked list with the network client and publishes each step as a
 * BlockedUser state in one LiveData. fetchBlockedUsers reads nextPageUrl, records it in
 * lastRequestedUrl, posts a loading state and sends the request in viewModelScope. The callback
 * then either stores the response's next URL and posts the page, or posts an error. Together the
 * two URL fields decide whether a later call fetches a new page, retries the same one, or sends
 * nothing.
 */
package com.dorririx.profileImpl.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.common.R
import com.dorririx.common.network.NetworkUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.profileImpl.di.ProfileComponentHolder
import user.privacy.BlockedUser
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class BlockedUserViewModel : ViewModel() {
    private val resourceProvider by lazy { ResourceProviderComponentHolder.getComponent().resourceProvider() }
    private val networkApiCall by lazy { ProfileComponentHolder.componentProvider!!().getNetworkClient() }

    /**
     * Holds only the latest state: each loaded page replaces the value with that page's entries
     * alone, so observers must keep earlier pages themselves.
     */
    val blockedUser: MutableLiveData<BlockedUser> by lazy {
        MutableLiveData<BlockedUser>()
    }

    /**
     * Path of the page to fetch next; it starts at the first page, and null means there are no
     * more pages.
     */
    private var nextPageUrl: String? = "v3/blocked"
    /**
     * URL of the request in flight or last answered. A call made while a page is still loading
     * matches it, so that call sends nothing and clears nextPageUrl until the response sets it
     * again.
     */
    private var lastRequestedUrl: String? = null

    fun fetchBlockedUsers() {
        try {
            nextPageUrl.let {
                // A null next URL, or the URL last requested, ends paging:
                // nextPageUrl is cleared so this and later calls send nothing.
                if(it == null || it == lastRequestedUrl) nextPageUrl = null
                else {
                    lastRequestedUrl = nextPageUrl
                    // state 1: loading
                    blockedUser.value = BlockedUser(state = 1)
                    nextPageUrl?.let {
                        networkApiCall.getInScopeSimple(viewModelScope, it, object : NetworkUtils.NetworkCallback {
                            override fun onFailure(requestCode: Int, e: NetworkUtils.NetworkException) {
                                // A failed page can be requested again
                                lastRequestedUrl = null
                                // state 2: error
                                blockedUser.value = BlockedUser(
                                    state = 2,
                                    failMessage = resourceProvider.getString(R.string.oops_something_went_wrong)
                                )
                            }

                            override fun onSuccess(requestCode: Int, response: String) {
                                try {
                                val mainJSONResponse = JSONObject(response)
                                val jsonResponse = mainJSONResponse
                                val gsc = jsonResponse.optString("gsc")
                                if ("700" == gsc) {
                                    val data = jsonResponse.optJSONObject("data")
                                    // With no "next", or a null one, this is null and paging stops.
                                    nextPageUrl = if (data.isNull("next")) null else data.optString("next", null)
                                    val det = data.optJSONObject("det")
                                    val blocks = data.optJSONArray("blocks")

                                    // Each kept entry is the blocks object itself with a userInfo
                                    // field added from det under its id; blocks entries that are
                                    // not objects are skipped.
                                    val blockedUserList = ArrayList<JSONObject>()
                                    for (i in 0 until blocks.length()) {
                                        val blockedUser = blocks.optJSONObject(i)
                                        blockedUser?.let {
                                            // If det has no object for this id, put gets null and
                                            // the entry ends up with no userInfo.
                                            it.put("userInfo", det.optJSONObject(it.getString("id")))
                                            blockedUserList.add(it)
                                        }
                                    }
                                    // state 0: data loaded
                                    blockedUser.value = BlockedUser(
                                        state = 0,
                                        blockUserList = blockedUserList
                                    )
                                    return
                                } else {
                                    // Here lastRequestedUrl still equals nextPageUrl, so unlike
                                    // the failure paths the next call ends paging instead of
                                    // retrying.
                                    val msg = jsonResponse.optString(
                                        "msg",
                                        resourceProvider.getString(R.string.oops_something_went_wrong)
                                    )
                                    blockedUser.value = BlockedUser(
                                        state = 2,
                                        failMessage = msg
                                    )
                                }
                                } catch (e: Exception) {
                                    // An unreadable page fails like a network error and can be requested again
                                    nextPageUrl = lastRequestedUrl
                                    lastRequestedUrl = null
                                    blockedUser.value = BlockedUser(
                                        state = 2,
                                        failMessage = resourceProvider.getString(R.string.oops_something_went_wrong)
                                    )
                                }
                            }
                        })
                    }
                }
            }
        } catch (ignored: JSONException) { }
    }
}
