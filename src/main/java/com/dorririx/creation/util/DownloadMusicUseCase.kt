/*
 * Holds an exception type for music share failures and a crash reporter fetched lazily from the
 * reporting component.
 */
package com.dorririx.creation.util

import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager

class DownloadMusicUseCase {

    class MusicShareFailure(message: String) : Exception(message)

    private val crashReportingManager: CrashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }

}
