package com.dorririx.analytics_imp.di

import analytics.core.DeviceIdProvider
import analytics.core.UploadErrorCallback
import android.content.Context
import app.state3.MediaSnapshot
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.login_api.LoggedInUserData
import config.api.data.AnalyticsConfig
import monitoring.AnalyticsWatcher
import di.Dependencies

interface AnalyticsComponent : Dependencies {

    // Context for the event database, the analytics platform and the work scheduler
    val context: Context

    /**
     * Its getTitle() names the event database. It also goes to the emitter, manager and scheduler.
     */
    val storage : MediaSnapshot
    val analyticsConfig: AnalyticsConfig?

    // Network manager for sending events
    val networkClient: NetworkClientNew

    val remoteConfig: DeviceIdProvider

    /**
     * Shared by all built-in parsers, the emitter and the manager.
     */
    val serializer: AppSerializer

    /**
     * May be null. It is passed unchanged to the Emitter.
     */
    val platformConfig: AnalyticsWatcher?

    val eventSink: UploadErrorCallback

    // extra parsers from other layers, registered next to the built-in ones
    val parsersProvider: AnalyticsEventParsersProvider

    // loggedIn user in App - Part of Session Params ..etc
    val loggedInUser: LoggedInUserData
}
