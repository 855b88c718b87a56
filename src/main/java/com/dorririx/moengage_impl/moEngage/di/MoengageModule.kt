package com.dorririx.moengage_impl.moEngage.di

import analytics.Logger
import dagger.Module
import dagger.Provides
import app.engagement.EngagementManager
import app.engagement.InAppInitializer
import engagement.MoEngageManager
import engagement.Tracker

/**
 * The bindings are unscoped, so each injection builds a new Tracker or MoEngageManager.
 */
@Module
class MoengageModule {

    @Provides
    fun provideTracker(): Tracker {
        return InAppInitializer()
    }

    @Provides
    fun provideCrashReporter(crashReportingManager: Logger): MoEngageManager {
        return EngagementManager(
            crashReportingManager
        )
    }
}
