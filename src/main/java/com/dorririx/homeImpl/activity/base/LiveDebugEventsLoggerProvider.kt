/*
 * Fetches the live debug events logger from CoreComponentHolder's component on each invocation,
 * without caching it.
 */
package com.dorririx.homeImpl.activity.base

import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.live.loggers.LiveDebugEventsLogger

object LiveDebugEventsLoggerProvider : () -> LiveDebugEventsLogger {
    override fun invoke(): LiveDebugEventsLogger {
        return CoreComponentHolder.component.getLiveDebugEventsLogger()
    }
}
