/*
 * Holds a lazily created crash reporter taken from AppComponentHolder's dependencies, which must
 * be set before first access.
 */
package com.dorririx.appComponent.util

import com.dorririx.appComponent.activities.di.AppComponentHolder
import reporting.CrashReportingManager

object WakeLocker {
    internal val crashReportingManager: CrashReportingManager by lazy {
        AppComponentHolder.dependencies!!.invoke().crashReporter()
    }
}
