/*
 * Sends the coin-deduction request on the IO dispatcher and returns the outcome as a Result. The
 * request is turned into JSON and posted to a path built on a base URL that depends on a feature
 * flag. A success is mapped to a CoinDeductionWrapper with toWrapper. Any exception becomes a
 * failure.
 */
package com.dorririx.platform.data.repository

import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.user.UserApi
import com.dorririx.platform.data.models.CoinDeductionApiRequest
import com.dorririx.platform.data.models.CoinDeductionApiResponse
import com.dorririx.creation.domain.exceptions.DorririxApiException
import com.dorririx.platform.domain.models.CoinDeductionWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapper.toWrapper

class CoinDeductionApiRepository: CoinDeductionApi {

    /**
     * This getter runs on every access, so a change to the BFF flag takes effect on the next
     * request.
     */
    private val baseUrl: String
        get() = if (FeatureRegistriesComponentHolder.instance.getComponent().getFeatureFlags().isBffEnabled()) UserApi.BFFURL else UserApi.BASEURL

    override suspend fun doCoinDeduction(
        coinDeductionApiRequest: CoinDeductionApiRequest
    ) : Result<CoinDeductionWrapper> {
        return withContext(Dispatchers.IO) {
            try {
                val requestBody = coinDeductionApiRequest.parseJSON()
                val coinDeductionUrl = NetworkUtils.buildUrl("live/request-board/v1/deduct-coins", baseUrl)
                val response = BaseRemoteDataSource.request(
                    coinDeductionUrl,
                    CoinDeductionApiResponse::class,
                    requestBody,
                    AuthTokenManager.getAuthHeaders(),
                    retryCount = 0
                )
                return@withContext Result.success(response.toWrapper())
            } catch (e: Exception){
                    // The caught exception is not passed on, so callers get the same
                    // DorririxApiException(null) whatever went wrong.
                    return@withContext Result.failure(DorririxApiException(null))
            }
        }
    }
}
