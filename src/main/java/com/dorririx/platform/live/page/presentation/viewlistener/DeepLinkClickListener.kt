package com.dorririx.platform.live.page.presentation.viewlistener

import android.content.Context
import app.gating.ShopTabFeatures
import app.navigation3.NavigationCallback
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import commerce.CommerceNavigation

class DeepLinkClickListener(
    private val commerceNavigation: CommerceNavigation,
    private val shopTabFeatureRegistry: ShopTabFeatures,
    private val livePageNavigator: LivePageNavigator,
    private val notificationHandler: NavigationCallback
) : LinkClickListener {
    /**
     * A null link is ignored. Only commerce links are acted on, and any other link does nothing
     * here.
     */
    override fun onDeepLinkClick(deepLink: String?, context: Context) {
        if (deepLink == null) return

        if (commerceNavigation.shouldHandleUrl(deepLink)) {
            // With the shop tab feature on, the page opens the link. Otherwise
            // the app's link handler takes it, with no source.
            if (shopTabFeatureRegistry.shopTab.isEnabled) {
                livePageNavigator.navigateToUrl(deepLink)
            } else {
                notificationHandler.handleDeepLink(context, deepLink, null)
            }
        }
    }
}
