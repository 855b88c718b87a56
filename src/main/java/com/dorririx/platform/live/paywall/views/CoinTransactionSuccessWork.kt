/*
 * Sends the possibly null stream id to updatePurchase, if a binding exists.
 */
package com.dorririx.platform.live.paywall.views

internal inline fun LivePaywallView.runCoinTransactionSuccess() {
    LivePaywallView.getPaywallDataBindingOf(this)?.updatePurchase(liveWidgetViewConfig?.liveStoryDet?.streamId)
}
