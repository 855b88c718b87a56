/*
 * Exposes the core component's LiveDebugEventsLogger through a zero-argument function object that
 * is visible only inside this module.
 */
package com.dorririx.injector

import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.live.loggers.LiveDebugEventsLogger

internal object LiveDebugEventsLoggerProvider : () -> LiveDebugEventsLogger {
    override fun invoke(): LiveDebugEventsLogger {
        return CoreComponentHolder.component.getLiveDebugEventsLogger()
    }
}
