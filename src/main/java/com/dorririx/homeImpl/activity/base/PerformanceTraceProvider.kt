/*
 * Creates a fresh PerformanceTrace named "data_migration_api_30" from a new factory instance on
 * each invocation.
 */
package com.dorririx.homeImpl.activity.base

import com.dorririx.homeImpl.util.PerformanceTraceFactoryImpl
import tracing.PerformanceTrace

object PerformanceTraceProvider : () -> PerformanceTrace {
    override fun invoke(): PerformanceTrace {
        return PerformanceTraceFactoryImpl().newTrace("data_migration_api_30")
    }
}
