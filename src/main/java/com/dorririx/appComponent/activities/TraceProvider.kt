/*
 * Starts a new performance trace, under a fixed name, from the app component's tracer on every
 * invocation.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import tracing.PerformanceTrace

internal object TraceProvider : () -> PerformanceTrace {
    override fun invoke(): PerformanceTrace {
        return AppComponentHolder.appComponent.tracer.newTrace("data_migration_api_30")
    }
}
