package com.dorririx.platform.domain.usecases

import com.dorririx.platform.live.paywall.repository.PaywallTransactionApi

/**
 * Makes the paywall's use cases, each bound to one stream, on the platform's one transaction API.
 */
class PaywallUseCaseFactory(private val paywallTransactionApi: PaywallTransactionApi) {

    fun getPaywallData(streamId: String, channelId: String): PaywallTransactionUseCase {
        return PaywallTransactionUseCase(streamId, channelId, paywallTransactionApi)
    }
}
