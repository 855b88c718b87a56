/*
 * Returns the live events EventLogger from the platform component on each call, and throws
 * NullPointerException while componentFlow is still null.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.di.PlatformComponentHolder
import app.analytics.events.EventLogger

object LiveEventsLoggerProvider : () -> EventLogger {
    override fun invoke(): EventLogger {
        return PlatformComponentHolder.componentFlow!!.invoke().liveEventsLogger()
    }

}
