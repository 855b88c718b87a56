/*
 * Contract for logging debug events by type, name, optional context and data.
 */
package com.dorririx.core.live.loggers

interface LiveDebugEventsLogger {

    fun logEvent(type: String, name: String, context: String?, data: Any?)
}
