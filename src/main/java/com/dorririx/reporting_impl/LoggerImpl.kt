package com.dorririx.reporting_impl

import com.google.firebase.crashlytics.FirebaseCrashlytics
import reporting.CrashReportingManager

/**
 * Crash reporting through Firebase Crashlytics: messages go to the crash log, exceptions are
 * recorded as non-fatal reports.
 */
class LoggerImpl : CrashReportingManager {

    private val crashlytics: FirebaseCrashlytics
        get() = FirebaseCrashlytics.getInstance()

    override fun initialize() {
        crashlytics.setCrashlyticsCollectionEnabled(true)
    }

    override fun log(msg: String) {
        crashlytics.log(msg)
    }

    override fun logException(throwable: Throwable) {
        crashlytics.recordException(throwable)
    }

    override fun flush() {
        crashlytics.sendUnsentReports()
    }

    override fun logPrioritized(priority: Int, tag: String, msg: String) {
        crashlytics.log("$priority/$tag: $msg")
    }
}
