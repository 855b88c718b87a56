package com.dorririx.platform.live.paywall.repository

import com.dorririx.platform.live.paywall.data.PaywallDataWrapper

/**
 * Lets the viewer into a paid stream (PaywallTransactionRepository, on the live server).
 */
interface PaywallTransactionApi {
    suspend fun doPaywallTransaction(streamId: String, channelId: String): Result<PaywallDataWrapper>
}
