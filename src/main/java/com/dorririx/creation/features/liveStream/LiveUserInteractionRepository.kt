/*
 * Fetches a stream's coin balance and posts a Q&A answer over the network, switching each call to
 * the IO dispatcher so callers can suspend from the main thread. Crash reporting is created lazily
 * and is used only when answering fails.
 */
package com.dorririx.creation.features.liveStream

import android.util.ArrayMap
import com.dorririx.common.user.UrlConfig
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LiveUserInteractionRepository {
    private val crashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }
    suspend fun getCoinBalance(streamIdModel: StreamIdModel): CoinBalanceModel? {
        return withContext(Dispatchers.IO) {
            val queryMap = ArrayMap<String, String>().apply {
                put("channelId", streamIdModel.channelId)
            }
            // The streamId replaces the path placeholder and channelId goes in the query: streamId
            // "abc" gives "/live/stream/v1/coins/abc?channelId=…".
            val url = "/live/stream/v1/coins/:sId".replace(":sId", streamIdModel.streamId)
            BaseRemoteNetworkUtils.asyncCallModelResponse(url, queryParams = queryMap, requestMethod = "GET", responseJavaClass = CoinBalanceModel::class.java)
        }
    }

    /**
     * Yields a Boolean. Success is decided by UrlConfig.isSuccessResponse on the body parsed as
     * JSON.
     */
    suspend fun answerQnA(txId: String) = withContext(Dispatchers.IO) {
        val url = "/live/ama/v1/answer/$txId"
        try {
            val response = BaseRemoteNetworkUtils.asyncCallStringResponse(url, requestMethod = "POST")
            UrlConfig.isSuccessResponse(JSONObject(response))
        } catch (e: Exception) {
            // Any exception, including a body that JSONObject cannot parse, is reported and turned
            // into false instead of reaching the caller.
            crashReportingManager.logException(e)
            false
        }
    }
}
