/*
 * Loads pages of active gifts over the network and publishes each load, result or error as a
 * LiveGiftsState through liveGifts. Each call to loadActiveGifts requests nextPageUrl. It first
 * checks that URL against lastRequestedUrl, so the same URL is not requested twice. On success the
 * response's "next" value replaces nextPageUrl, and every block gets its matching "det" entry
 * attached. The callbacks set liveGifts.value, which LiveData only accepts on the main thread.
 */
package com.dorririx.platform.gifting.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.common.R
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.NetworkUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import gifts.LiveGiftsState
import org.json.JSONException
import org.json.JSONObject
import resource.ResourceProvider
import java.util.ArrayList

class LiveGiftsViewModel : ViewModel() {

    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
    private val networkApiCall by lazy { CommonComponentHolder.getDependencies().networkClient }

    val liveGifts: MutableLiveData<LiveGiftsState> by lazy {
        MutableLiveData<LiveGiftsState>()
    }

    /**
     * Starts at the first-page path; null means there are no further pages to request.
     */
    private var nextPageUrl: String? = "/live/gratification/v1/gift/active"

    /**
     * Holds the URL of the most recent request, so a repeated URL can be detected before it is
     * sent again.
     */
    private var lastRequestedUrl: String? = null

    fun loadActiveGifts() {
        try {
            // A null URL, or one equal to the last request, ends the call. It also sets
            // nextPageUrl to null, so every later call returns here too, until a response sets it
            // again.
            if (nextPageUrl == null || nextPageUrl?.equals(lastRequestedUrl, ignoreCase = false) == true) {
                nextPageUrl = null
                return
            } else {
                lastRequestedUrl = nextPageUrl
            }

            // Publishes state 1 before the request starts; success later publishes state 0 and any
            // failure publishes state 2.
            liveGifts.value = LiveGiftsState(state = 1)
            networkApiCall.getInScopeSimple(
                viewModelScope,
                nextPageUrl!!,
                object : NetworkUtils.NetworkCallback {
                    override fun onSuccess(code: Int, response: String) {
                        try {
                            val json = JSONObject(response)
                            // Only a "gsc" of "700" counts as success. Any other value publishes
                            // state 2 with the server's "msg", or the generic error text if "msg"
                            // is absent.
                            if ("700" == json.optString("gsc")) {
                                val data = json.optJSONObject("data")
                                // A missing or null "next" gives null, which ends paging on the next call.
                                nextPageUrl = if (data.isNull("next")) null else data.optString("next")
                                val details = data.optJSONObject("det")
                                val blocks = data.optJSONArray("blocks")
                                val gifts = ArrayList<JSONObject>()
                                val size = blocks.length()
                                for (i in 0 until size) {
                                    val block = blocks.optJSONObject(i)
                                    if (block != null) {
                                        // getString throws JSONException if a block has no "id".
                                        // The catch below then turns the whole page into an error
                                        // state.
                                        val id = block.getString("id")
                                        // The gift details are looked up in "det" under the
                                        // block's id. When found, the id is copied into them and
                                        // they are stored on the block under "data".
                                        val giftData = details.optJSONObject(id)
                                        giftData?.put("id", id)
                                        block.put("data", giftData)
                                        gifts.add(block)
                                    }
                                }
                                liveGifts.value = LiveGiftsState(gifts = gifts, state = 0)
                            } else
                                liveGifts.value = LiveGiftsState(
                                    message = json.optString(
                                        "msg",
                                        resourceProvider.getString(R.string.oops_something_went_wrong)
                                    ),
                                    state = 2
                                )
                        } catch (e: JSONException) {
                            // Any parse failure of the body publishes the generic error text with
                            // state 2.
                            liveGifts.value = LiveGiftsState(
                                message = resourceProvider.getString(R.string.oops_something_went_wrong),
                                state = 2
                            )
                        }
                    }

                    // A transport or HTTP failure publishes the same generic error state, whatever
                    // code or exception is reported.
                    override fun onFailure(
                        code: Int,
                        e: NetworkUtils.NetworkException
                    ) {
                        liveGifts.value = LiveGiftsState(
                            message = resourceProvider.getString(R.string.oops_something_went_wrong),
                            state = 2
                        )
                    }
                })
        } catch (e: JSONException) {
        }
    }
}
