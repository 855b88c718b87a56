/*
 * Builds the concrete objects behind the AppComponent accessor types. Every provide method
 * constructs a new object on each call, except the two Firebase methods, which return the shared
 * default instances. provideNetworkClient is the only method that takes an argument: a
 * NetworkRequestListener such as the one provideNetworkStatsProvider returns. The two ad providers
 * read AnalyticsComponentHolder.analyticsComponent, and provideFeedListener reads
 * FragmentUtils.appContext, at the moment they are called, so that state has to be ready before
 * these methods run.
 */
package com.dorririx.injector.di

import app.account.AccountActionsHandler
import app.account.StartupHandler
import app.bridge.HomeNavigatorImpl
import app.bridge.UserTaskBridge
import app.bridge.VideoPlayerBridge
import app.home.holder.ProfileViewHolderFactory
import app.links.ExternalLinkHandler
import app.listener.StateProvider
import app.navigation.BroadcastHandler
import app.navigation.NavigationHandler
import app.navigation.UserActionCallbacks
import app.policy.AlwaysEnabledPolicy
import app.profile.adapter.ProfileViewHolderProvider
import app.tabs.GatingProvider
import app.ui.activity.ActivityCallbacks
import analytics.core.DeviceIdProvider
import cache.keys.CacheKeyProvider
import followimpl.FollowActionUtilImpl
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.pluto.plugins.network.PlutoInterceptor
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.banner_ads_impl.BannerAdImpl
import com.dorririx.banner_ads_impl.MidRollAdImpl
import com.dorririx.common.di.EmptyMarker
import com.dorririx.common.di.IntentHandlerConfig
import com.dorririx.common.network.NetworkRequestListener
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.core.di.UserManager
import com.dorririx.core.listeners.NavigatorListener
import com.dorririx.core.ui.ViewHolderProvider
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.core_networking.NetworkLogger
import com.dorririx.homeImpl.share.ShareProvider
import com.dorririx.injector.analytics.SurfaceAnalyticsFeatureConfigImpl
import com.dorririx.injector.feed.FeedCacheScheduler
import com.dorririx.injector.live.IntentHandlerConfigImpl
import com.dorririx.injector.live.KeyboardListenerImpl
import com.dorririx.injector.live.NavigationModule
import com.dorririx.injector.network.NetworkAnalyticsLoggerImp
import com.dorririx.injector.network.NetworkLoggerBridge
import com.dorririx.injector.sdk.DorririxInitParamImp
import com.dorririx.injector.share.ShareIntentProviderImp
import follow.FollowActionUtil
import messaging.MessageBus
import okhttp3.Interceptor
import ads.ConfigService
import ads.BannerAdsApi
import feedviews.FeedViewHolderProvider
import navigation2.LoginHelperImpl
import navigation2.NavigatorImpl

class AppModule {

    /**
     * The return type is Any, so callers have to cast the result, and provideCarouselProviders
     * tests it with as? instead of assuming a type.
     */
    fun provideMessageBus(): Any {
        return MessageBus()
    }

    /**
     * The analytics manager is looked up on each call, and each call returns a new BannerAdImpl
     * that wraps it. provideMidRollAdProvider follows the same pattern.
     */
    fun provideBannerAdProvider(): BannerAdsApi {
        return BannerAdImpl(AnalyticsComponentHolder.analyticsComponent.analyticsManager)
    }

    fun provideCoreComponent(): UserManager {
        return AccountActionsHandler()
    }

    fun provideFeedListener(): NavigatorListener {
        // Reads FragmentUtils.appContext when called, so it must already be set.
        return FeedCacheScheduler(FragmentUtils.appContext)
    }

    /**
     * FirebaseApp.getInstance returns the default app and throws IllegalStateException if Firebase
     * has not been initialized yet.
     */
    fun provideFirebaseApp(): FirebaseApp {
        return FirebaseApp.getInstance()
    }

    /**
     * FirebaseAuth.getInstance is tied to the default FirebaseApp, so it has the same
     * initialization precondition as provideFirebaseApp.
     */
    fun provideFirebaseAuth(): FirebaseAuth {
        return FirebaseAuth.getInstance()
    }

    fun provideAuthRepository(): FollowActionUtil {
        return FollowActionUtilImpl()
    }

    fun provideDeviceInfoProvider(): ActivityLifecycleTracker.AppStateListener {
        return StartupHandler()
    }

    fun provideKeyboardListener(): InputConnectionHandler {
        return KeyboardListenerImpl()
    }

    fun provideNetworkAnalyticsProvider(): StateProvider {
        return AlwaysEnabledPolicy()
    }

    fun provideMidRollAdProvider(): ConfigService {
        return MidRollAdImpl(AnalyticsComponentHolder.analyticsComponent.analyticsManager)
    }

    /**
     * Each call creates its own MessageBus through provideMessageBus, separate from any earlier
     * one. The result therefore has either 0 or 1 entries, depending only on whether MessageBus
     * implements GatingProvider.
     */
    fun provideCarouselProviders(): ArrayList<GatingProvider> {
        val resources = ArrayList<GatingProvider>()

        // The message bus is only added when it also acts as a GatingProvider
        (provideMessageBus() as? GatingProvider)?.let {
            resources.add(it)
        }

        return resources
    }

    fun provideNetworkInterceptor(): Interceptor {
        return PlutoInterceptor()
    }

    fun provideLiveInitParams(): EmptyMarker {
        return NavigationModule()
    }

    fun provideLiveProvider(): IntentHandlerConfig {
        return IntentHandlerConfigImpl()
    }

    fun provideInitParams(): CacheKeyProvider {
        return DorririxInitParamImp()
    }

    fun provideShareIntentProvider(): ShareProvider {
        return ShareIntentProviderImp()
    }

    /**
     * A new list is built on each call, so a caller that appends to or reorders it does not affect
     * later results. The insertion order below is the order callers see.
     */
    fun provideViewHolderProviders(): ArrayList<ViewHolderProvider> {
        val resources = ArrayList<ViewHolderProvider>()

        resources.add(FeedViewHolderProvider())
        resources.add(ProfileViewHolderFactory())
        resources.add(ProfileViewHolderProvider())

        return resources
    }

    fun provideSearchProvider(): NavigationHandler {
        return HomeNavigatorImpl()
    }

    fun provideCommentsProvider(): ExternalLinkHandler {
        return NavigatorImpl()
    }

    fun provideSearchTracker(): app.ui.activity.ActivityCallbacks {
        return LoginHelperImpl()
    }

    /**
     * The NetworkAnalyticsLoggerImp returned here satisfies the parameter type of
     * provideNetworkClient.
     */
    fun provideNetworkStatsProvider(): NetworkRequestListener {
        return NetworkAnalyticsLoggerImp()
    }

    /**
     * The listener is passed straight into NetworkLoggerBridge. For example, passing the result of
     * provideNetworkStatsProvider produces a bridge around a NetworkAnalyticsLoggerImp.
     */
    fun provideNetworkClient(networkAnalyticsLogger: NetworkRequestListener): NetworkLogger {
        return NetworkLoggerBridge(networkAnalyticsLogger)
    }

    /**
     * This method and provideNetworkStatsBroadcast return the UserActionCallbacks and
     * BroadcastHandler types exposed by AppComponent.getSearchProvider and
     * getNetworkStatsProvider.
     */
    fun provideSearchTrackerUserCallbacks(): UserActionCallbacks {
        return UserTaskBridge()
    }

    fun provideNetworkStatsBroadcast(): BroadcastHandler {
        return VideoPlayerBridge()
    }

    fun provideDeviceIdProvider(): DeviceIdProvider {
        return SurfaceAnalyticsFeatureConfigImpl()
    }
}
