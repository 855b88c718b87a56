package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.di.PlatformComponentHolder
import logging.LiveEventsLogger

object LiveEventsLoggerProvider : () -> LiveEventsLogger {
    override fun invoke(): LiveEventsLogger {
        // The !! throws if the platform component flow is not set.
        return PlatformComponentHolder.componentFlow!!.invoke().liveEventsLogger()
    }

}
