package com.dorririx.platform.live.page.presentation.viewlistener

import android.content.Context
import featureregistry.ShopTabFeatureRegistry
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import commerce.CommerceNavigation
import com.dorririx.homeImpl.notification.NotificationHandler

class DeepLinkClickListener(
    private val commerceNavigation: CommerceNavigation,
    private val shopTabFeatureRegistry: ShopTabFeatureRegistry,
    private val livePageNavigator: LivePageNavigator,
    private val notificationHandler: NotificationHandler
) : LinkClickListener {
    /**
     * A null link is ignored. Only commerce links are acted on, and any other link does nothing
     * here.
     */
    override fun onDeepLinkClick(deepLink: String?, context: Context) {
        if (deepLink == null) return

        if (commerceNavigation.isCommerceLink(deepLink)) {
            // With the shop tab feature on, the link opens as a live stream. Otherwise
            // NotificationHandler takes it, with null and false for its remaining arguments.
            if (shopTabFeatureRegistry.getShopTabFeature().isEnabled()) {
                livePageNavigator.openLiveStream(deepLink)
            } else {
                notificationHandler.handleDeepLink(context, deepLink, null, false)
            }
        }
    }
}
