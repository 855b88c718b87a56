package reporting

import analytics.Logger

/**
 * The crash reporter: a Logger that is switched on once at start-up.
 */
interface CrashReportingManager : Logger {

    fun initialize()
}
