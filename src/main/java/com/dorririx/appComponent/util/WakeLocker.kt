package com.dorririx.appComponent.util

import com.dorririx.appComponent.activities.di.AppComponentHolder
import crash.CrashReporter

object WakeLocker {
    /**
     * Resolved on first use. It throws if AppComponentHolder.dependencies is still null at that
     * point.
     */
    internal val crashReportingManager: CrashReporter by lazy {
        AppComponentHolder.dependencies!!.invoke().crashReporter()
    }
}
