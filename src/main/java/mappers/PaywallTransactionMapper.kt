package mappers

import com.dorririx.platform.live.paywall.data.PaywallDataWrapper
import com.dorririx.platform.live.paywall.data.PaywallTransactionData
import com.dorririx.platform.live.paywall.data.PaywallTransactionResponse

/**
 * The server's answer to a paywall transaction as the paywall reads it: the balance after it, the
 * server's message and its error flag; no data when the answer holds no streamPaidResponse.
 */
fun PaywallTransactionResponse.toPaywallDataWrapper(): PaywallDataWrapper {
    return PaywallDataWrapper(
        data?.streamPaidResponse?.let {
            PaywallTransactionData(it.totalBalance, it.message, it.error)
        }
    )
}
