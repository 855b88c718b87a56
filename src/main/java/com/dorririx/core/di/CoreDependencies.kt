/*
 * Lists the outside services the core code needs, as read-only properties added to the
 * Dependencies interface.
 */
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
import tracking.MoEngageManager
import di.NetworkConnectionManager
import tracing.PerformanceTraceFactory

/**
 * Supplied from outside through the provider set on CoreComponentHolder.
 */
interface CoreDependencies: Dependencies {

    val networkConnectionManager: NetworkConnectionManager

    val playbackStatus: PlaybackStatus

    val deeplinkRouter: DeeplinkRouter

    val analytics: EventDao

    /**
     * This is typed as ArrayList rather than List, so an implementer must hand over that concrete
     * class. Holders of the reference can then add or remove providers, and the same holds for
     * viewHolderProviderList.
     */
    val gatingProviders: ArrayList<GatingProvider>

    val logger: Logger

    val moEngageManager: MoEngageManager

    val networkClient: NetworkClient

    val userManager: UserManager

    val performanceTraceFactory: PerformanceTraceFactory

    val appStateListener: ActivityLifecycleTracker.AppStateListener

    val viewHolderProviderList: ArrayList<ViewHolderProvider>
}
