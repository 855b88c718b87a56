/*
 * Supplies the profile feature's dependencies from global component holders. Each value is held in
 * a lazy property, so nothing is resolved at construction. The first getter call for a value reads
 * its holder and caches the result, and later calls return that same instance. Several getters
 * expose a source under a different name and type, so the property each one returns decides what
 * it gives back.
 */
package com.dorririx.injector

import analytics.Logger
import analytics.core.EventDao
import app.navigation.BroadcastHandler
import app.navigation.NavigationHandler
import app.navigation.UserActionCallbacks
import app.player.state.PlaybackStatus
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.NetworkClient
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.di.UserManager
import com.dorririx.core.firebase.GcsUploader
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.login_api.presentation.views.LoginCommonView
import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import com.dorririx.profileImpl.di.ProfileDependencies
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import di.Dependencies
import di.NetworkConnectionManager
import di.Provider
import tracking.MoEngageManager

class ProfileDependenciesImpl(private val dependencyProvider: Provider<out Dependencies>) : ProfileDependencies {

    private val crashReportingManager by lazy { ReportingComponentHolder.component.getLogger() }
    private val analyticsManager by lazy { AnalyticsComponentHolder.analyticsComponent.analyticsManager }
    private val firebaseGscManager by lazy { CoreComponentHolder.component.getFirebase() }
    private val loginCommonView by lazy { InjectorComponentHolder.getAppComponent().getLoginView() }
    private val moEngage by lazy { MoengageComponentHolder.componentApi.moEngageManager }
    /**
     * Unlike the neighbouring CommonComponentHolder reads, this one invokes dependenciesProvider.
     * The !! throws NullPointerException at first access if that provider is null. After one
     * successful read, the provider function is not called again.
     */
    private val applicationDataProvider by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().networkStatus }
    /**
     * networkConnectionManager() is called once, on first access, and its result is reused after
     * that.
     */
    private val connectionManager by lazy { CommonComponentHolder.dependencies.networkConnectionManager() }
    private val networkApiCall by lazy { CommonComponentHolder.dependencies.networkClient }
    private val activityFragmentLauncher by lazy { InjectorComponentHolder.getAppComponent().getNavigationHandler() }
    private val profileBlockOrReportUser by lazy { InjectorComponentHolder.getAppComponent().getSearchProvider() }
    private val profileModuleBridge by lazy { InjectorComponentHolder.getAppComponent().getNetworkStatsProvider() }
    /**
     * The app component's getCoreComponent result is cached here and returned by getCoreComponent
     * as a UserManager.
     */
    private val coreModuleBridge by lazy { InjectorComponentHolder.getAppComponent().getCoreComponent() }

    override fun getProfileDataSource(): BroadcastHandler = profileModuleBridge

    override fun getFirebaseManager(): GcsUploader = firebaseGscManager

    override fun getProfileNavigator(): NavigationHandler = activityFragmentLauncher

    override fun getAnalyticsTracker(): EventDao = analyticsManager

    override fun getLogger(): Logger = crashReportingManager

    override fun getMoEngageManager(): MoEngageManager = moEngage

    override fun getNetworkClient(): NetworkClient = networkApiCall

    override fun getNetworkConnectionManager(): NetworkConnectionManager = connectionManager

    /**
     * Returns the networkStatus value held in applicationDataProvider, typed as PlaybackStatus.
     */
    override fun getConfigProvider(): PlaybackStatus = applicationDataProvider

    override fun getLoginView(): LoginCommonView = loginCommonView

    override fun getCoreComponent(): UserManager = coreModuleBridge

    /**
     * Backed by the app component's getSearchProvider result, exposed as UserActionCallbacks.
     */
    override fun getProfileRouter(): UserActionCallbacks = profileBlockOrReportUser
}
