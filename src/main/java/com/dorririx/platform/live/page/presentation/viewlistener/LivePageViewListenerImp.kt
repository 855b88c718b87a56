package com.dorririx.platform.live.page.presentation.viewlistener

import android.app.Activity
import com.dorririx.platform.live.page.presentation.fragment.LivePageNavigationView
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.platform.navigation.presentation.viewlistener.NavigationViewListenerImp
import featureregistry.ShopTabFeatureRegistry
import livelistener.ListenerBase
import livelistener.LiveAmaSource
import commerce.CommerceNavigation
import com.dorririx.homeImpl.notification.NotificationHandler
import navigationdata.LiveNavigationDataListener

/**
 * Passes navigationView, navigator and navigationDataListener up to NavigationViewListenerImp.
 * livePageNavigator is taken separately and only reaches the story listener below.
 */
class LivePageViewListenerImp constructor(
    activity: Activity,
    navigationView: LivePageNavigationView,
    navigator: LivePageNavigator,
    navigationDataListener: LiveNavigationDataListener,
    livePageNavigator: LivePageNavigator,
    loginCheckInterface: LiveAmaSource?,
    commerceNavigation: CommerceNavigation,
    shopTabFeatureRegistry: ShopTabFeatureRegistry,
    notificationHandler: NotificationHandler
) : NavigationViewListenerImp(navigationView, navigator, navigationDataListener), ListenerBase {

    /**
     * This is created while this object is still being constructed, and it receives this as
     * liveListener. liveStoryViewListener is still unassigned at that point, so
     * LiveStoryViewListenerImpl must not reach back through it from its own constructor.
     */
    val liveStoryViewListener: LiveStoryViewListener = LiveStoryViewListenerImpl(
        livePageViewListenerImp = this,
        liveNavigationDataListener = navigationDataListener,
        livePageNavigator = livePageNavigator,
        navigationView = navigationView,
        liveSource = loginCheckInterface,
        activity = activity,
        livePageLandingNavigator = navigator,
        commerceNavigation = commerceNavigation,
        shopTabFeatureRegistry = shopTabFeatureRegistry,
        notificationHandler = notificationHandler
    )
}
