package app.di

import ads.BannerAdsApi
import analytics.AnalyticsTracker
import analytics.Logger
import analytics.core.EventDao
import analytics.core.SessionControl
import app.navigation.DeepLinkParser
import app.navigation3.NavigationCallback
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.onboarding.OnBoardingCallback
import com.dorririx.common.user.UserSession
import com.dorririx.homeImpl.share.ShareProvider
import com.dorririx.homeImpl.util.LaunchIntentFactory
import com.dorririx.libVideoPlayerApi.VideoPlayer
import di.Dependencies
import di.NetworkConnectionManager
import media.cache.MediaCache
import tracking.EngagementScope as InAppMessageHandler
import tracking.MoEngageManager
import onboarding.OnboardingNavigator
import video.player.StoryPlayerManager

/**
 * What the home shell takes from the app (HomeComponentHolder.componentFactory); the injector's
 * HomeDependenciesImpl supplies it.
 */
interface HomeComponent : Dependencies {
    val videoPlayer: VideoPlayer
    val deepLinkParser: DeepLinkParser
    val shareProvider: ShareProvider
    val inAppMessages: InAppMessageHandler
    val analyticsTracker: AnalyticsTracker
    val navigationCallback: NavigationCallback
    val sessionControl: SessionControl
    val userSession: UserSession
    val eventDao: EventDao
    val logger: Logger
    val moEngage: MoEngageManager
    val networkClient: NetworkClient
    val connectionManager: NetworkConnectionManager
    val onBoardingCallback: OnBoardingCallback
    val mediaCache: MediaCache
    val onboardingNavigator: OnboardingNavigator
    val storyPlayerManager: StoryPlayerManager
    val bannerAds: BannerAdsApi

    /** Builds the intent that opens home: the root activity, over whatever sits above it. */
    val homeIntentProvider: HomeIntentProvider
        get() = HomeIntentProvider { LaunchIntentFactory.createRootActivityIntent(it) }
}
