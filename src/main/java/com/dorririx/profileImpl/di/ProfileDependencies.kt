/*
 * Lists what the profile feature takes from outside: each getter hands over one external object,
 * covering navigation, logging, analytics, tracking, networking, connectivity, login and user
 * handling. ProfileComponentHolder obtains an implementation through componentProvider and passes
 * it to ProfileComponentImpl.createComponent. That method uses it only on its first call.
 */
package com.dorririx.profileImpl.di

import app.navigation.BroadcastHandler
import app.navigation.NavigationHandler
import app.navigation.UserActionCallbacks
import app.player.state.PlaybackStatus
import analytics.Logger
import analytics.core.EventDao
import com.dorririx.common.network.NetworkClient
import com.dorririx.core.di.UserManager
import com.dorririx.core.firebase.GcsUploader
import com.dorririx.login_api.presentation.views.LoginCommonView
import di.Dependencies
import di.NetworkConnectionManager
import tracking.MoEngageManager

interface ProfileDependencies : Dependencies {
    fun getProfileDataSource(): BroadcastHandler
    fun getFirebaseManager(): GcsUploader
    fun getProfileNavigator(): NavigationHandler
    fun getAnalyticsTracker(): EventDao
    fun getLogger(): Logger
    fun getMoEngageManager(): MoEngageManager
    fun getNetworkClient(): NetworkClient
    fun getNetworkConnectionManager(): NetworkConnectionManager
    fun getConfigProvider(): PlaybackStatus
    fun getLoginView(): LoginCommonView
    fun getCoreComponent(): UserManager
    fun getProfileRouter(): UserActionCallbacks
}
