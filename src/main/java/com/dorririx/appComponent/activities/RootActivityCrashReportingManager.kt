/*
 * Looks up the crash reporter from the app component, and returns null instead of throwing when no
 * component is available.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import reporting.CrashReportingManager

internal object RootActivityCrashReportingManager : () -> CrashReportingManager? {
    override fun invoke(): CrashReportingManager? {
        return AppComponentHolder.componentProvider()?.invoke()?.crashReporter()
    }
}
