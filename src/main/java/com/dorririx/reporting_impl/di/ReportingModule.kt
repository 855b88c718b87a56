package com.dorririx.reporting_impl.di

import android.content.Context
import analytics.AnalyticsTracker
import analytics.FirebaseEventLogger
import analytics.RemoteConfig
import com.dorririx.reporting_impl.AppsFlyerLoggerImpl
import com.dorririx.reporting_impl.FirebaseAnalyticsLogger
import com.dorririx.reporting_impl.LoggerImpl
import com.dorririx.reporting_impl.RemoteConfigManager2
import dagger.Module
import dagger.Provides
import reporting.CrashReportingManager

/**
 * None of these providers is scoped, so Dagger builds a fresh instance on every injection.
 */
@Module
class ReportingModule {

    /**
     * The only binding that needs a Context; the others take no inputs.
     */
    @Provides
    fun createAppsFlyerLogger(context: Context): AnalyticsTracker {

        return AppsFlyerLoggerImpl(context)

    }

    @Provides
    fun createSecondaryLogger(): CrashReportingManager {

        return LoggerImpl()

    }

    @Provides
    fun createTertiaryLogger(): FirebaseEventLogger {

        return FirebaseAnalyticsLogger()

    }

    @Provides
    fun createQuaternaryLogger(): RemoteConfig {

        return RemoteConfigManager2()

    }

}
