package com.dorririx.platform.live.paywall.repository

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.user.UserApi
import com.dorririx.creation.domain.exceptions.DorririxApiException
import com.dorririx.platform.live.paywall.data.PaywallDataWrapper
import com.dorririx.platform.live.paywall.data.PaywallTransactionResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mappers.toPaywallDataWrapper

class PaywallTransactionRepository : PaywallTransactionApi {
    override suspend fun doPaywallTransaction(streamId: String, channelId: String): Result<PaywallDataWrapper> {
        // The request blocks, so it runs on the IO dispatcher and callers may invoke this from the
        // main thread.
        return withContext(Dispatchers.IO) {
            try {
                val url = NetworkUtils.buildUrl("live/consumption/v2/user-joined", resolveBaseUrl())
                val map: MutableMap<String, Any> = HashMap()
                map["channelId"] = channelId
                map["streamId"] = streamId
                // The body carries only channelId and streamId, sent with the current auth
                // headers.
                val response = BaseRemoteDataSource.makeRequest(url, PaywallTransactionResponse::class, map, AuthTokenManager.getAuthHeaders())
                Result.success(response.toPaywallDataWrapper())
            } catch (exception: Exception) {
                // Any exception from building the URL, the request or the mapping becomes a
                // failure wrapping DorririxApiException(null), so callers never see the original
                // exception.
                Result.failure<PaywallDataWrapper>(DorririxApiException(null))
            }
        }
    }

    // Uses the BFF host when the feature registry enables it, otherwise the regular base URL.
    private fun resolveBaseUrl(): String {
        return if (FeatureRegistriesComponentHolder.component().networkFeatureRegistry().isBffEnabled()) UserApi.BFFURL else UserApi.BASEURL
    }
}
