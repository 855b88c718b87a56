package com.dorririx.platform.live.paywall.views

// Shows the paywall, then switches to the limited or the regular paywall UI.
internal inline fun LivePaywallView.runCheckPaywall(isPaywallLimitedUi: Boolean) {
    // The paywall is shown before either UI variant is applied.
    showPaywall()
    if (isPaywallLimitedUi) {
        LivePaywallView.callShowFreeUi(this)
    } else {
        LivePaywallView.callShowEndedUi(this)
    }
}
