/*
 * Resolves the live debug events logger from the app component each time it is invoked, and throws
 * an exception when no provider is set.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.live.loggers.LiveDebugEventsLogger

internal object RootActivityLiveDebugEventsLogger : () -> LiveDebugEventsLogger {
    override fun invoke(): LiveDebugEventsLogger {
        return AppComponentHolder.componentProvider()!!.invoke().liveDebugEventsLogger()
    }
}
