/*
 * Supplies the login feature's dependencies by reading each one from global component holders, not
 * from the constructor's provider. Every value sits in a lazy property, so constructing the class
 * reads no holder. The first call to a getter resolves its value, and later calls return that same
 * instance. Several getters expose a source under a different name and type, so each getter's
 * result is set by the property it returns.
 */
package com.dorririx.injector

import analytics.Logger
import analytics.core.EventDao
import app.links.ExternalLinkHandler
import app.ui.activity.ActivityCallbacks
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.NetworkClient
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.login_api.presentation.views.LoginCommonView
import com.dorririx.login_api.presentation.views.SignupCommonView
import com.dorririx.loginImpl.di.LoginFeatureDependencies
import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import di.Dependencies
import di.Provider
import tracking.MoEngageManager

class LoginDependenciesImpl(private val dependencyProvider: Provider<out Dependencies>) : LoginFeatureDependencies {

    /**
     * Kotlin's default lazy is synchronized, and an exception thrown while resolving is not
     * cached, so a failing holder read is retried on the next getter call.
     */
    private val crashReportingManager by lazy { ReportingComponentHolder.component.getLogger() }
    private val analyticsManager by lazy { AnalyticsComponentHolder.analyticsComponent.analyticsManager }
    private val loginCommonView by lazy { InjectorComponentHolder.getAppComponent().getLoginView() }
    private val signupCommonView by lazy { InjectorComponentHolder.getAppComponent().getSignupView() }
    private val loginModuleBridge by lazy { InjectorComponentHolder.getAppComponent().getSearchTracker() }
    private val loginActivityFragmentLauncher by lazy { InjectorComponentHolder.getAppComponent().getCommentsProvider() }
    private val moEngage by lazy { MoengageComponentHolder.componentApi.moEngageManager }
    private val networkApiCall by lazy { CommonComponentHolder.dependencies.networkClient}


    /**
     * Returns the app component's getSearchTracker result, typed as ActivityCallbacks.
     */
    override fun getSocialLoginHandler(): ActivityCallbacks = loginModuleBridge

    override fun getSignupView(): SignupCommonView = signupCommonView

    /**
     * Backed by the app component's getCommentsProvider result, exposed as ExternalLinkHandler.
     */
    override fun getActivityFragmentLauncher(): ExternalLinkHandler = loginActivityFragmentLauncher

    override fun getAnalyticsTracker(): EventDao = analyticsManager

    override fun getLogger(): Logger = crashReportingManager

    override fun getMoEngageManager(): MoEngageManager = moEngage

    override fun getNetworkClient(): NetworkClient = networkApiCall

    override fun getLoginView(): LoginCommonView = loginCommonView
}
