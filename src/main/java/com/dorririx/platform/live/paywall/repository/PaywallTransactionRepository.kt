package com.dorririx.platform.live.paywall.repository

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.creation.domain.exceptions.DorririxApiException
import com.dorririx.platform.live.paywall.data.PaywallDataWrapper
import com.dorririx.platform.live.paywall.data.PaywallTransactionResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mappers.toPaywallDataWrapper
import org.json.JSONObject

class PaywallTransactionRepository : PaywallTransactionApi {
    override suspend fun doPaywallTransaction(streamId: String, channelId: String): Result<PaywallDataWrapper> {
        // The request blocks, so it runs on the IO dispatcher and callers may invoke this from the
        // main thread.
        return withContext(Dispatchers.IO) {
            try {
                // The live server's host comes from the app's network config.
                val url = "/live/consumption/v2/user-joined"
                val map: MutableMap<String, Any> = HashMap()
                map["channelId"] = channelId
                map["streamId"] = streamId
                // The body carries only channelId and streamId, sent with the current auth
                // headers.
                val response = BaseRemoteDataSource.asyncPOST(url, PaywallTransactionResponse::class, JSONObject(map as Map<*, *>), AuthTokenManager.getHeaders())
                Result.success(response.toPaywallDataWrapper())
            } catch (exception: Exception) {
                // Any exception from building the URL, the request or the mapping becomes a
                // failure wrapping DorririxApiException(null), so callers never see the original
                // exception.
                Result.failure<PaywallDataWrapper>(DorririxApiException(null))
            }
        }
    }
}
