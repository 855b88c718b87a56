/*
 * Backs HomeComponent with values produced by provider objects, each held in a private lazy
 * delegate so it is created at most once per HomeDependenciesImpl instance and only when first
 * needed. Every overridden property is a plain getter that reads one of those delegates, so the
 * first access to a HomeComponent member runs the matching provider and later accesses return the
 * cached result. HomeComponentFactory creates one instance per Provider it is given, and
 * HomeComponentInitializer reaches it through HomeComponentCreatorImpl.
 */
package com.dorririx.injector

import analytics.AnalyticsTracker
import analytics.Logger
import analytics.core.EventDao
import analytics.core.SessionControl
import app.di.HomeComponent
import app.navigation.DeepLinkParser
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.onboarding.OnBoardingCallback
import com.dorririx.common.user.UserSession
import com.dorririx.homeImpl.share.ShareProvider
import com.dorririx.libVideoPlayerApi.VideoPlayer
import di.Dependencies
import di.NetworkConnectionManager
import di.Provider
import tracking.MoEngageManager
import media.cache.MediaCache
import onboarding.OnboardingNavigator
import app.navigation3.NavigationCallback
import ads.BannerAdsApi
import video.player.StoryPlayerManager

/**
 * Lazies are per instance, so two HomeDependenciesImpl objects each run their own providers and
 * hold separate results.
 */
class HomeDependenciesImpl(private val dependencies: Provider<out Dependencies>): HomeComponent {

    /**
     * Kotlin's default lazy mode synchronizes the first initialization, so concurrent first reads
     * from several threads still run each provider once; the same holds for every delegate below.
     */
    private val crashReportingManager by lazy { CrashReportingManagerProvider() }
    private val moEInAppMessageHandler by lazy { MoEInAppMessageHandlerProvider() }
    private val analyticsManager by lazy { AnalyticsManagerProvider() }
    private val videoPlayerManager by lazy { VideoPlayerManagerProvider() }
    private val videoCacheManager by lazy { VideoCacheManagerProvider() }
    private val koralSdkInitializer by lazy { KoralSdkInitializerProvider() }
    private val loginActivityFragmentProvider by lazy { LoginActivityFragmentProvider() }
    private val loginUserConfig by lazy { LoginUserConfigProvider() }
    private val appsFlyerLogger by lazy { AppsFlyerLoggerProvider() }
    private val profileFragmentActivityProvider by lazy { ProfileFragmentActivityProvider() }
    private val abstractRtmClientDataSource by lazy { AbstractRtmClientDataSourceProvider() }
    private val moEngageManager by lazy { MoEngageManagerProvider() }
    private val networkApiCall by lazy { NetworkApiCallProvider() }
    private val networkConnectionManager by lazy { NetworkConnectionManagerProvider() }
    private val bannerAdsApi by lazy { BannerAdsApiProvider() }
    private val notificationHandler by lazy { NotificationHandlerProvider() }
    private val liveDebugEventsLogger by lazy { LiveDebugEventsLoggerProvider() }
    private val shareIntentProvider by lazy { ShareIntentProvider() }
    private val liveEventsLogger by lazy { LiveEventsLoggerProvider() }
    private val liveClientDataSource by lazy { LiveClientDataSourceProvider() }
    private val abstractRtmDataSource by lazy { AbstractRtmDataSourceProvider() }
    private val appInit by lazy { AppInitProvider() }

    private val videoPlayerDataBinding by lazy { VideoPlayerDataBindingProvider() }

    private val analyticsScheduler by lazy {  AnalyticsSchedulerProvider() }

    /**
     * Each override returns a delegate whose provider name differs from the member name; this
     * pairing is the only place that decides which result a HomeComponent member hands out.
     */
    override val videoPlayer: VideoPlayer
        get() = videoPlayerDataBinding

    override val deepLinkParser: DeepLinkParser
        get() = profileFragmentActivityProvider

    override val shareProvider: ShareProvider
        get() = shareIntentProvider

    override val inAppMessages: tracking.EngagementScope
        get() = moEInAppMessageHandler

    override val analyticsTracker: AnalyticsTracker
        get() = appsFlyerLogger

    override val navigationCallback: NavigationCallback
        get() = notificationHandler

    override val sessionControl: SessionControl
        get() = analyticsScheduler

    /**
     * The !! throws a NullPointerException if the lazily produced value is null, so such a null
     * surfaces on the first read of userSession; because lazy caches the null too, every later
     * read throws as well.
     */
    override val userSession: UserSession
        get() = loginUserConfig!!

    override val eventDao: EventDao
        get() = analyticsManager

    override val logger: Logger
        get() = crashReportingManager

    override val moEngage: MoEngageManager
        get() = moEngageManager

    override val networkClient: NetworkClient
        get() = networkApiCall

    override val connectionManager: NetworkConnectionManager
        get() = networkConnectionManager

    override val onBoardingCallback: OnBoardingCallback
        get() = koralSdkInitializer

    override val mediaCache: MediaCache
        get() = videoCacheManager

    override val onboardingNavigator: OnboardingNavigator
        get() = loginActivityFragmentProvider

    override val storyPlayerManager: StoryPlayerManager
        get() = videoPlayerManager

    override val bannerAds: BannerAdsApi
        get() = bannerAdsApi
}
