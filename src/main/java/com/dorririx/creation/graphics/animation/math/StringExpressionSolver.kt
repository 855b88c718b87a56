package com.dorririx.creation.graphics.animation.math

import com.dorririx.reporting_impl.di.ReportingComponentHolder
import crashreporting.CrashReportingManager

/**
 * The component is resolved on first use, not when this file loads.
 */
private val crashReportingManagerLazy: Lazy<CrashReportingManager> = lazy { ReportingComponentHolder.Companion.component().crashReportingManager() }
private val crashReportingManager: CrashReportingManager
    get() = crashReportingManagerLazy.value
