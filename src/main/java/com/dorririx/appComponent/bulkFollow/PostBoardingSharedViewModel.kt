/*
 * Shared state for the post-onboarding screens: it loads bulk follow suggestions for the user's
 * language into bulkFollowDataModel, posts the chosen follow ids, and steps through an ordered
 * list of screen types read from feature flags. Both network calls report progress through
 * callResponseState as RUNNING, then SUCCESS or FAILURE, using postValue because they run on the
 * IO dispatcher. markBulkFollowDone records the screen as seen only after the post finishes,
 * whatever its outcome.
 */
package com.dorririx.appComponent.bulkFollow

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.appComponent.feed.data.models.BulkFollowDataModel
import com.dorririx.appComponent.model.UserSession
import com.dorririx.common.appinit.CallResponseState
import com.dorririx.common.extentions.findIndex
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.platform.onboarding.OnbData
import responses.BulkFollowResponse
import responses.BulkSuggestionsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import prefs.FeatureFlags2

class PostBoardingSharedViewModel : ViewModel() {
    val callResponseState = MutableLiveData<CallResponseState>()
    val bulkFollowDataModel: MutableLiveData<BulkFollowDataModel?> by lazy {
        MutableLiveData()
    }

    val seenScreenData: MutableLiveData<Int?> by lazy {
        MutableLiveData()
    }

    // Cached so the screen types are loaded only once
    private var onbData: OnbData? = null

    /**
     * Yields the response data only for code "700". Any other code, or any thrown exception,
     * yields null and posts FAILURE.
     */
    private suspend fun fetchAndParseBulkFollowData() = withContext(Dispatchers.IO) {
        callResponseState.postValue(CallResponseState.RUNNING)
        try {
            val url =
                Uri.parse("v1/follow/bulksuggestions").buildUpon()
                    .appendQueryParameter("lang", getUserLanguage()).build().toString()
            val response = BaseRemoteDataSource.get(url, BulkSuggestionsResponse::class)
            // "700" is the success code of the response
            return@withContext if (response.code == "700") {
                callResponseState.postValue(CallResponseState.SUCCESS)
                response.data
            } else {
                callResponseState.postValue(CallResponseState.FAILURE)
                null
            }
        } catch (e: Exception) {
            callResponseState.postValue(CallResponseState.FAILURE)
            return@withContext null
        }
    }

    private fun getUserLanguage(): String? {
        return UserSession.getInstance().user?.language
    }


    /**
     * The flags are read again on each call for as long as they return null. After the first
     * non-null result, the cached value is reused.
     */
    private fun getScreenTypes(): List<Int>? {
        if (onbData == null) {
            onbData = FeatureFlags2.getOnboardingData()
        }
        return onbData?.screens
    }

    private suspend fun sendBulkFollow(followIdsList: ArrayList<String>, url: String) {
        callResponseState.postValue(CallResponseState.RUNNING)
        withContext(Dispatchers.IO) {
            try {
                val body = JSONObject()
                // The body has the shape {"bulkFollowIds": [ids]}. The response is not inspected,
                // so any post that does not throw counts as SUCCESS.
                body.put("bulkFollowIds", JSONArray(followIdsList))
                BaseRemoteDataSource.post(url, BulkFollowResponse::class, body)
                callResponseState.postValue(CallResponseState.SUCCESS)
            } catch (e: Exception) {
                callResponseState.postValue(CallResponseState.FAILURE)
            }
        }
    }

    fun clearOnBoardingScreenData() {
        // Only the stored flag data is cleared. The onbData already cached in this instance keeps
        // serving getNextScreenType.
        viewModelScope.launch(Dispatchers.IO) {
            FeatureFlags2.setOnboardingData(null)
        }
    }

    fun getNextScreenType(screenType: Int?): Int? {
        if (getScreenTypes() == null) return null
        val index =
            if (screenType == null) -1 else getScreenTypes().findIndex { type -> type == screenType }
        return index?.let { getScreenTypes().safeGet(it + 1) }
    }

    fun initialize() {
        viewModelScope.launch {
            // The assignment runs on the main thread after the IO work resumes. On failure it sets
            // null.
            bulkFollowDataModel.value = fetchAndParseBulkFollowData()
        }
    }

    fun markBulkFollowDone(followIdsList: ArrayList<String>, url: String, screenType: Int) {
        viewModelScope.launch {
            // sendBulkFollow catches its own exceptions, so setSeenScreenType still runs when the
            // post fails.
            sendBulkFollow(followIdsList, url)
            setSeenScreenType(screenType)
        }
    }

    /**
     * This uses value rather than postValue, so it must be called on the main thread.
     */
    fun setSeenScreenType(screenType: Int?) {
        seenScreenData.value = screenType
    }

    private companion object
}
