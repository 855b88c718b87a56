package com.dorririx.platform.di

import hlsplayer.HlsPlayerController
import com.dorririx.homeImpl.notification.NotificationHandler
import analytics.core.EventDao
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import creation.CreationConfigManager
import app.navigation3.NavigationCallback
import commerce.CommerceNavigation
import keyboard.GifAnalyticsListener
import app.analytics.events.EventLogger
import com.dorririx.core.live.loggers.LiveDebugEventsLogger
import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import com.dorririx.libVideoPlayerApi.VideoPlayer
import ads.BannerAdsApi
import adsapi.MidRollAdsApi
import datasource.AbstractRtmDataSource
import datasource.RtmClient2
import di.NetworkConnectionManager
import follow.FollowActionManager
import media.cache.MediaCache
import reporting.CrashReportingManager
import tracking.MoEngageManager
import wrapper.WalletStore

/**
 * The dependencies the app hands to the platform component (PlatformComponentHolder.setDependencies).
 * Callers reach them through PlatformComponentHolder.componentFlow.
 */
interface PlatformComponent {

    fun crashReportingManager(): CrashReportingManager

    fun analyticsManager(): EventDao

    fun bannerAdsApi(): BannerAdsApi

    fun midRollAdsApi(): MidRollAdsApi

    fun liveClientDataSource(): LiveClientDataSource

    fun liveEventsLogger(): EventLogger

    fun debugEventsLogger(): LiveDebugEventsLogger

    fun moEngageManager(): MoEngageManager

    fun networkConnectionManager(): NetworkConnectionManager

    fun followActionManager(): FollowActionManager

    fun videoCacheManager(): MediaCache

    /**
     * The video player that player views are bound to.
     */
    fun dataBinding(): VideoPlayer

    /**
     * A fresh RTM source for the live page's dynamic refresh channel (DynamicLiveRepository).
     */
    fun dynamicLiveRtmDataSource(): AbstractRtmDataSource

    /**
     * The viewer's messaging client, which the live page logs out (LivePageViewModel.rtmLogout).
     */
    fun provideRtmClient(): RtmClientDataSource

    /** The viewer's two messaging clients its co-host invites go over (ViewerInviteHandler). */
    fun rtmClientDataSource(): RtmClient2

    fun rtmClientDataSource2(): RtmClient2

    /** What decides whether a link in a live story is the shop's (the live page's listeners). */
    fun mainRepository(): CommerceNavigation

    /** Opens the links a live story's views hand out, as the app's deep links. */
    fun platformRepo(): NavigationCallback

    /** A player of its own for a live story's context trailer. */
    fun getHlsPlayer(): HlsPlayerController

    /** The in-app keyboard the live page's text fields may type with. */
    val gifAnalyticsListener: GifAnalyticsListener

    /** What shows a push message's data as a device notification (LiveActivityNavigator). */
    val notificationHandler: NotificationHandler

    /** What creation allows the live views to offer (a creator's live, the paywall). */
    val creationConfigManager: CreationConfigManager
        get() = CreationConfigManager(FeatureRegistriesComponentHolder.get().appLevelFeatures)

    /** Opens the app's screens the live sheets lead to (a billboard's creation). */
    fun platformWrapper(): WalletStore
}
