/*
 * Dagger module that supplies the engagement types. EngagementScope is met by a new
 * InAppInitializer, and MoEngageManager by an EngagementManager built with the injected Logger.
 */
package com.dorririx.moengage_impl.moEngage.di

import analytics.Logger
import dagger.Module
import dagger.Provides
import app.engagement.EngagementManager
import app.engagement.InAppInitializer
import tracking.EngagementScope
import tracking.MoEngageManager

@Module
class MoengageModule {

    /**
     * Has no scope annotation, so each injection gets a new InAppInitializer.
     */
    @Provides
    fun provideTracker(): EngagementScope {
        return InAppInitializer()
    }

    @Provides
    fun provideCrashReporter(crashReportingManager: Logger): MoEngageManager {
        return EngagementManager(
            crashReportingManager
        )
    }
}
