/*
 * Lists what the login component needs from its host: login and signup views, a link opener,
 * activity callbacks, an event DAO, a network client and two loggers. LoginComponent declares this
 * interface as a Dagger component dependency. AgeGatingFragment also calls it directly through
 * LoginComponentHolder.dependenciesProvider.
 */
package com.dorririx.loginImpl.di

import analytics.Logger
import analytics.core.EventDao
import app.links.ExternalLinkHandler
import app.ui.activity.ActivityCallbacks
import com.dorririx.common.network.NetworkClient
import com.dorririx.login_api.presentation.views.LoginCommonView
import com.dorririx.login_api.presentation.views.SignupCommonView
import di.Dependencies
import tracking.MoEngageManager

interface  LoginFeatureDependencies: Dependencies {
    fun getLoginView(): LoginCommonView
    fun getSignupView(): SignupCommonView
    fun getActivityFragmentLauncher(): ExternalLinkHandler
    fun getSocialLoginHandler(): ActivityCallbacks
    fun getAnalyticsTracker(): EventDao
    fun getNetworkClient(): NetworkClient
    fun getLogger(): Logger
    fun getMoEngageManager(): MoEngageManager

}
