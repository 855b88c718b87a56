/*
 * Fetches the startup configuration from the server and publishes the outcome as LiveData.
 * fetchAppInitConfigs prepares AppInitStore and the advertising-ID helper, then calls
 * fetchAndParseSyncInitConfig, which posts on the IO dispatcher under a time limit, parses the
 * response into AppInitStore and returns SUCCESS, TIMEOUT or FAILURE.
 */
package com.dorririx.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.platform.base.data.datasource.BaseRemoteDataSource
import com.dorririx.util.AdvertisingIdHelper
import com.dorririx.util.CallResponseState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

class SplashViewModel(application: Application) : AndroidViewModel(application) {

    val initConfigFetchLiveData by lazy { MutableLiveData<CallResponseState>() }

    /**
     * Read when each fetch starts, so a change affects only later fetches; with 7000, a reply
     * slower than seven seconds gives TIMEOUT.
     */
    var timeoutMillis: Long = 7000

    private suspend fun fetchAndParseSyncInitConfig() = withContext(Dispatchers.IO) {
        try {
            withTimeout(timeoutMillis) {
                val appInitResponse = BaseRemoteDataSource.asyncPost(
                        "/v1/app/init",
                        AppInitResponse::class.java,
                        JSONObject().apply {
                            // gpid is added only when an ID is available; otherwise an empty JSON
                            // object is posted.
                            AdvertisingIdHelper.getAdvertisingId()?.let {
                                put("gpid", it)
                            }
                        }

                )
                AppInitStore.parseInitConfig(appInitResponse)
                CallResponseState.SUCCESS
            }
        } catch (e: Exception) {
            // withTimeout signals expiry by throwing TimeoutCancellationException; every other
            // exception becomes FAILURE.
            if (e is TimeoutCancellationException) {
                ErrorLogger.log("Sync app init timeout")
                CallResponseState.TIMEOUT
            } else {
                CallResponseState.FAILURE
            }
        }
    }

    fun fetchAppInitConfigs() {
        viewModelScope.launch {
            AppInitStore.prepare()
            AdvertisingIdHelper.init(getApplication<Application>().applicationContext)
            // withContext resumes on viewModelScope's main dispatcher, so value can be set
            // directly.
            initConfigFetchLiveData.value = fetchAndParseSyncInitConfig()
        }
    }
}
