package com.dorririx.core.di

import analytics.Logger
import analytics.core.EventDao
import app.player.state.PlaybackStatus
import app.tabs.GatingProvider
import com.dorririx.common.network.NetworkClient
import com.dorririx.core.ui.ViewHolderProvider
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.core.util.DeeplinkRouter
import di.Dependencies
import engagement.MoEngageManager
import network.NetworkConnectionManager
import performance.PerformanceTraceFactory

/**
 * Supplied from outside through the provider set on CoreComponentHolder. Getter names do not
 * describe the returned types, so go by the type.
 */
interface CoreDependencies: Dependencies {

    fun getDiComponent(): NetworkConnectionManager

    fun getLogger(): PlaybackStatus

    fun getPrefs(): DeeplinkRouter

    fun getAnalytics(): EventDao

    /**
     * Returns a list, so several GatingProvider entries can be supplied.
     */
    fun getTabs(): ArrayList<GatingProvider>

    fun getNetworkClient(): Logger

    fun getImageLoader(): MoEngageManager

    fun getApiService(): NetworkClient

    fun getUserManager(): UserManager

    fun getConfigProvider(): PerformanceTraceFactory

    fun getResourceProvider(): ActivityLifecycleTracker.AppStateListener

    fun getViewHolderProviders(): ArrayList<ViewHolderProvider>
}
