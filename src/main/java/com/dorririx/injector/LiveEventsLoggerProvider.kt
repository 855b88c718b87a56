/*
 * Exposes the EventLogger that the core component's getLiveEventsLogger() returns, as a
 * zero-argument function object.
 */
package com.dorririx.injector

import app.analytics.events.EventLogger
import com.dorririx.core.di.CoreComponentHolder

internal object LiveEventsLoggerProvider : () -> EventLogger {
    override fun invoke(): EventLogger {
        return CoreComponentHolder.component.getLiveEventsLogger()
    }
}
