/*
 * Keeps the first reporting component it builds in a companion field and hands that component back
 * on every later getOrCreate call.
 */
package com.dorririx.reporting_impl.di

import analytics.AnalyticsModule
import reporting.CrashReportingManager

abstract class ReportingComponent2 : AnalyticsModule {

    abstract fun crashReportingManager(): CrashReportingManager

    companion object {

        private var instance: ReportingComponent2? = null

        /**
         * Once an instance exists, the dependencies passed in are ignored, so only the first
         * call's dependencies shape the component.
         */
        fun getOrCreate(featureDependencies: ReportingDependencies) : ReportingComponent2
                = instance ?:
            ReportingComponent.builder().setDependencies(featureDependencies).build().also { instance = it }


    }
}
