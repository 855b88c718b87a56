/*
 * Builds the live page's view listener on top of the navigation listener. It creates the comment
 * and story listeners and hands each of them this object, along with the page's navigators and
 * data listener. Both are built during construction, so they receive an instance whose later
 * properties are not yet set.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import android.app.Activity
import com.dorririx.platform.live.page.presentation.fragment.LivePageNavigationView
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.platform.navigation.presentation.viewlistener.NavigationViewListenerImp
import app.gating.ShopTabFeatures
import app.navigation3.NavigationCallback
import com.dorririx.core.live.comment.presentation.CommentViewListener
import listeners.ListenerBase
import livelistener.LiveAmaSource
import commerce.CommerceNavigation
import navigationdata.LiveNavigationDataListener

class LivePageViewListenerImp constructor(
    activity: Activity,
    navigationView: LivePageNavigationView,
    navigator: LivePageNavigator,
    navigationDataListener: LiveNavigationDataListener,
    livePageNavigator: LivePageNavigator,
    loginCheckInterface: LiveAmaSource?,
    commerceNavigation: CommerceNavigation,
    shopTabFeatureRegistry: ShopTabFeatures,
    notificationHandler: NavigationCallback
) : NavigationViewListenerImp(navigationView, navigator, navigationDataListener), ListenerBase {

    /** The page's comment listener, built before the story listener below takes it. */
    private val commentViewListener: CommentViewListener =
        CommentListener(this, livePageNavigator, navigationDataListener, navigationView)

    /**
     * Returns the listener created at construction, so every caller gets the same instance.
     */
    fun getCommentViewListener(): CommentViewListener = commentViewListener

    /**
     * Kotlin initializes properties in declaration order, so this must stay after
     * commentViewListener; if it moved above, getCommentViewListener would return null to any code
     * run from this constructor.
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
