/*
 * Declares the accessors through which other code obtains app-wide collaborators: account
 * handling, login and signup views, Firebase app and auth, ad services, navigation and link
 * handlers, lists of view-holder and gating providers, and an OkHttp interceptor. FeatureComponent
 * is its abstract implementation, FeatureComponent.create builds that through the
 * DaggerAppComponent builder from AppDependencies and then reuses it, and
 * InjectorComponentHolder.getAppComponent returns it.
 */
package com.dorririx.injector.di

import app.navigation.BroadcastHandler
import app.navigation.NavigationHandler
import app.ui.activity.ActivityCallbacks
import app.tabs.GatingProvider
import app.navigation.UserActionCallbacks
import app.links.ExternalLinkHandler
import app.listener.StateProvider
import analytics.core.DeviceIdProvider
import cache.keys.CacheKeyProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.dorririx.common.di.IntentHandlerConfig
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.core.listeners.NavigatorListener
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.core.di.UserManager
import com.dorririx.core.ui.ViewHolderProvider
import com.dorririx.core_networking.NetworkLogger
import com.dorririx.homeImpl.share.ShareProvider
import com.dorririx.login_api.presentation.views.LoginCommonView
import com.dorririx.login_api.presentation.views.SignupCommonView
import follow.FollowActionUtil
import okhttp3.Interceptor
import ads.BannerAdsApi
import ads.ConfigService
import di.CacheOwner

interface AppComponent : CacheOwner {

    fun getCoreComponent(): UserManager

    fun getInitParams(): CacheKeyProvider

    fun getNetworkClient(): NetworkLogger

    fun getLiveProvider(): IntentHandlerConfig

    fun getFeatureConfig(): DeviceIdProvider

    fun getLoginView(): LoginCommonView

    fun getFirebaseApp(): FirebaseApp

    fun getSignupView(): SignupCommonView

    fun getAuthRepository(): FollowActionUtil

    fun getFirebaseAuth(): FirebaseAuth

    fun getCommentsProvider(): ExternalLinkHandler

    fun getSearchTracker(): ActivityCallbacks

    fun getKeyboardListener(): InputConnectionHandler

    fun getFeedListener(): NavigatorListener

    fun getBannerAdProvider(): BannerAdsApi

    fun getMidRollAdProvider(): ConfigService

    fun getSearchProvider(): UserActionCallbacks

    fun getNavigationHandler(): NavigationHandler

    fun getNetworkStatsProvider(): BroadcastHandler

    fun getNetworkAnalyticsProvider(): StateProvider

    /**
     * AppModule.provideViewHolderProviders returns this type as a new ArrayList holding three
     * providers in a fixed order: feed, profile factory, profile provider.
     */
    fun getViewHolderProviders(): ArrayList<ViewHolderProvider>

    fun getDeviceInfoProvider(): ActivityLifecycleTracker.AppStateListener

    /**
     * AppModule.provideCarouselProviders returns this type, and that list stays empty unless a
     * MessageBus is also a GatingProvider.
     */
    fun getCarouselProviders(): ArrayList<GatingProvider>

    fun getShareIntentProvider(): ShareProvider

    /**
     * AppModule.provideNetworkInterceptor returns a PlutoInterceptor for this OkHttp Interceptor
     * type.
     */
    fun getNetworkInterceptor(): Interceptor
}
