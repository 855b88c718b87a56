package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import ct.CrashReporter

internal object RootActivityCrashReportingManager : () -> CrashReporter? {
    override fun invoke(): CrashReporter? {
        // Returns null instead of throwing when no component provider is set.
        return AppComponentHolder.componentProvider()?.invoke()?.crashReporter()
    }
}
