/*
 * Implements EventLogger by wrapping each event's fields, in the same order, into an ErrorEvent.
 * It then inserts that event through the analytics manager taken from the core dependencies.
 */
package com.dorririx.core.live

import com.dorririx.common.analytics.ErrorEvent
import com.dorririx.core.di.CoreComponentHolder
import app.analytics.events.EventLogger

internal class LiveEventsLoggerImpl: EventLogger {

    /**
     * This is resolved on the first logEvent call. The dependencies provider must be set by then,
     * or the !! throws.
     */
    private val analyticsManager by lazy {
        CoreComponentHolder.dependenciesProvider!!.invoke().analytics
    }

    override fun logEvent(
        eventType: String,
        errorCode: Int?,
        errorMessage: String?,
        action: String?,
        context: String?,
        source: String?,
        extras: String?,
    ) {
        analyticsManager.insertEvent(
            ErrorEvent(
                eventType,
                errorCode,
                errorMessage,
                action,
                context,
                source,
                extras,
            )
        )
    }

}
