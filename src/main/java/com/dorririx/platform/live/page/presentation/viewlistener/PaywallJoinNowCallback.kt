/*
 * Opens the given paywall through the page navigator once the navigation view's login gate runs
 * the block.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import rx.ActionOneArgCallback
import com.dorririx.common.guestlogin2.PaywallLoginRequest
import com.dorririx.platform.live.page.presentation.fragment.LiveNavigationView
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.platform.live.paywall.data.PaywallConfigModel

internal class PaywallJoinNowCallback(
    private val navigationView: LiveNavigationView,
    private val livePageNavigator: LivePageNavigator
) : ActionOneArgCallback<PaywallConfigModel, Unit> {
    override fun invoke(paywall: PaywallConfigModel) {
        // The openPaywall call sits inside the block, so whether and when it runs is up to
        // requireLoginAndRun; nothing is logged here.
        navigationView.requireLoginAndRun(PaywallLoginRequest()) {
            livePageNavigator.openPaywall(paywall)
        }
    }
}
