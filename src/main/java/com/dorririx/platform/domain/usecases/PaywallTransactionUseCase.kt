/*
 * Runs one paywall transaction for a fixed stream and channel: both run, the BaseUseCase entry
 * point, and execute pass the two ids to the injected PaywallTransactionApi and return its Result
 * unchanged.
 */
package com.dorririx.platform.domain.usecases

import com.dorririx.platform.live.paywall.data.PaywallDataWrapper
import com.dorririx.platform.live.paywall.repository.PaywallTransactionApi
import usecase.BaseUseCase

class PaywallTransactionUseCase(
    private val streamId: String,
    private val channelId: String,
    private val paywallTransactionApiProvider: PaywallTransactionApi
) : BaseUseCase<Result<PaywallDataWrapper>>() {
    override suspend fun run(): Result<PaywallDataWrapper> {
        return execute()
    }

    suspend fun execute(): Result<PaywallDataWrapper> {
        return paywallTransactionApiProvider.doPaywallTransaction(streamId, channelId)
    }
}
