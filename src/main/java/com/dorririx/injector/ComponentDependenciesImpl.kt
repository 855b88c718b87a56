/*
 * Implements CoreDependencies by fetching each service from other modules' component holders and
 * from the app component. The analytics manager is read eagerly, so AnalyticsComponentHolder must
 * be ready before this class is constructed. Most other members are lazy and cached after first
 * read, so their holders only need to be ready by then. The logger, MoEngage manager and app state
 * listener are not cached and are looked up again on every read.
 */
package com.dorririx.injector

import analytics.core.EventDao
import analytics.Logger
import app.player.state.PlaybackStatus
import app.tabs.GatingProvider
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.NetworkClient
import com.dorririx.core.di.CoreDependencies
import com.dorririx.core.di.UserManager
import com.dorririx.core.ui.ViewHolderProvider
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.core.util.DeeplinkRouter
import com.dorririx.homeImpl.util.DeeplinkHandler
import com.dorririx.homeImpl.util.PerformanceTraceFactoryImpl
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import di.NetworkConnectionManager
import di.Provider
import tracing.PerformanceTraceFactory
import tracking.MoEngageManager

class ComponentDependenciesImpl(
    private val dependencyHolder: Provider<CoreDependencies>,
) : CoreDependencies {

    /**
     * Read once at construction rather than lazily, so the analytics component must already exist
     * when this class is instantiated.
     */
    private val analyticsManager: EventDao =
        AnalyticsComponentHolder.analyticsComponent.analyticsManager

    override val analytics: EventDao
        get() = analyticsManager


    /**
     * Kotlin's default lazy is synchronized, so only one PerformanceTraceFactoryImpl is created
     * and shared even if several threads read it first at the same time.
     */
    private val tracesWrapper: PerformanceTraceFactory by lazy {
        PerformanceTraceFactoryImpl()
    }
    override val performanceTraceFactory: PerformanceTraceFactory
        get() = tracesWrapper


    /**
     * Resolved on first read, so InjectorComponentHolder's app component must exist by then; later
     * reads return the same list object.
     */
    private val viewHolderProviders: ArrayList<ViewHolderProvider> by lazy {
        InjectorComponentHolder.getAppComponent().getViewHolderProviders()
    }

    override val viewHolderProviderList: ArrayList<ViewHolderProvider>
        get() = viewHolderProviders

    private val notificationHandler: DeeplinkRouter by lazy {
        DeeplinkRouter(DeeplinkHandler())
    }
    override val deeplinkRouter: DeeplinkRouter
        get() = notificationHandler

    /**
     * Exposed as gatingProviders but filled from the app component's carousel providers, resolved
     * once on first read.
     */
    private val modelProvider: ArrayList<GatingProvider> by lazy {
        InjectorComponentHolder.getAppComponent().getCarouselProviders()
    }

    override val gatingProviders: ArrayList<GatingProvider>
        get() = modelProvider


    /**
     * Both network members come from CommonComponentHolder's dependencies, each resolved on its
     * own first read and then reused.
     */
    private val connectionManager: NetworkConnectionManager by lazy {
        CommonComponentHolder.getDependencies().networkConnectionManager()
    }

    override val networkConnectionManager: NetworkConnectionManager
        get() = connectionManager

    private val networkApiCall: NetworkClient by lazy {
        CommonComponentHolder.getDependencies().networkClient
    }

    override val networkClient: NetworkClient
        get() = networkApiCall

    /**
     * HomeComponentHolder must hold its component by the first read of playbackStatus.
     */
    private val applicationDataProvider: PlaybackStatus by lazy {
        HomeComponentHolder.component.getCache()
    }

    override val playbackStatus: PlaybackStatus
        get() = applicationDataProvider


    /**
     * The app component's core component serves as the UserManager and is cached after its first
     * read.
     */
    private val coreModuleBridge: UserManager by lazy {
        InjectorComponentHolder.getAppComponent().getCoreComponent()
    }

    override val userManager: UserManager
        get() = coreModuleBridge

    /**
     * Not cached: each read asks ReportingComponentHolder again, so it reflects whatever component
     * the holder has at that moment.
     */
    override val logger: Logger
        get() = ReportingComponentHolder.component.getLogger()


    /**
     * Also looked up afresh from MoengageComponentHolder on every read.
     */
    override val moEngageManager: MoEngageManager
        get() = MoengageComponentHolder.componentApi.moEngageManager

    /**
     * Looked up on every read; the app component's device info provider acts as the app state
     * listener.
     */
    override val appStateListener: ActivityLifecycleTracker.AppStateListener
        get() = InjectorComponentHolder.getAppComponent().getDeviceInfoProvider()

}
