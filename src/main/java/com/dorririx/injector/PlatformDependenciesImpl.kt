package com.dorririx.injector

import hlsplayer.HlsPlayerController
import com.dorririx.homeImpl.notification.NotificationHandler
import ads.BannerAdsApi
import adsapi.MidRollAdsApi
import com.dorririx.injector.di.InjectorComponentHolder
import analytics.core.EventDao
import app.navigation3.NavigationCallback
import com.dorririx.injector.commerceTile.CommerceNavigationImpl
import android.view.inputmethod.InputConnection
import commerce.CommerceNavigation
import keyboard.GifAnalyticsListener
import app.analytics.events.EventLogger
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.live.loggers.LiveDebugEventsLogger
import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import com.dorririx.dorririx_agora_rtm_imp.di.RtmLiveComponentHolder
import com.dorririx.dorririx_firestore_imp.source.FireStoreComponentAccessor
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import datasource.AbstractRtmDataSource
import datasource.RtmClient2
import com.dorririx.libVideoPlayerApi.VideoPlayer
import com.dorririx.platform.di.PlatformComponent
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import di.NetworkConnectionManager
import follow.FollowActionManager
import media.cache.MediaCache
import reporting.CrashReportingManager
import tracking.MoEngageManager
import wrapper.WalletStore
import com.dorririx.common.models.BillboardOpenMode
import com.dorririx.core.activities.BaseActivity
import com.dorririx.creation.features.liveStream.BillboardCreationArgs
import com.dorririx.platform.live.billboard.data.models.BillboardOpenModeArgs
import nj.CreationLauncher

/**
 * Implements PlatformComponent from the app's other components. Each getter resolves through its
 * holder on every call, as the injector's providers do.
 */
class PlatformDependenciesImpl : PlatformComponent {

    override fun crashReportingManager(): CrashReportingManager = ReportingComponentHolder.component.crashReportingManager()

    override fun analyticsManager(): EventDao = AnalyticsManagerProvider()

    override fun bannerAdsApi(): BannerAdsApi = BannerAdsApiProvider()

    override fun midRollAdsApi(): MidRollAdsApi = InjectorComponentHolder.getAppComponent().getMidRollAdProvider()

    override fun liveClientDataSource(): LiveClientDataSource = LiveClientDataSourceProvider()

    override fun liveEventsLogger(): EventLogger = LiveEventsLoggerProvider()

    override fun debugEventsLogger(): LiveDebugEventsLogger = LiveDebugEventsLoggerProvider()

    override fun moEngageManager(): MoEngageManager = MoEngageManagerProvider()

    override fun networkConnectionManager(): NetworkConnectionManager = NetworkConnectionManagerProvider()

    override fun followActionManager(): FollowActionManager = CoreComponentHolder.component.getFollowActionManager()

    override fun videoCacheManager(): MediaCache = VideoCacheManagerProvider()

    override fun dataBinding(): VideoPlayer = VideoPlayerDataBindingProvider()

    override fun dynamicLiveRtmDataSource(): AbstractRtmDataSource = AbstractRtmDataSourceProvider()

    // The Firestore session's client, as LiveDependencies hands it to the live core.
    override fun provideRtmClient(): RtmClientDataSource =
        FireStoreComponentAccessor().getFireStoreReadHelper() as RtmClientDataSource

    // The Agora session's client, then the Firestore session's.
    override fun rtmClientDataSource(): RtmClient2 = RtmLiveComponentHolder.component.actions as RtmClientDataSource

    override fun rtmClientDataSource2(): RtmClient2 = provideRtmClient()

    override fun mainRepository(): CommerceNavigation = CommerceNavigationImpl()

    override fun platformRepo(): NavigationCallback = NotificationHandlerProvider()

    override fun getHlsPlayer(): HlsPlayerController =
        HlsPlayerController(org.koin.core.context.GlobalContext.get().get<android.content.Context>())

    // No in-app keyboard is installed beside this build: text fields keep the system keyboard.
    override val gifAnalyticsListener: GifAnalyticsListener = object : GifAnalyticsListener {
        override fun isAvailable(): Boolean = false

        override fun setInputConnection(inputConnection: InputConnection) = Unit

        override fun clearInputConnection() = Unit
    }

    override val notificationHandler: NotificationHandler = NotificationHandler()

    // A billboard is made in the creation screen, which reads the stream and mode from its args.
    override fun platformWrapper(): WalletStore = object : WalletStore {
        override fun openBillboardCreation(activity: BaseActivity, args: BillboardOpenModeArgs, openMode: BillboardOpenMode) =
            CreationLauncher.launchBillboard(activity, BillboardCreationArgs(args.channelId, args.streamId, args.creatorName, openMode))
    }
}
