package com.dorririx.core.live.loggers

import analytics.core.EventDao
import com.dorririx.common.analytics.DebugEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core.ui.UIPref

class LiveDebugEventsLoggerImpl: LiveDebugEventsLogger {

    val analyticsManager: EventDao by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().analyticsManager }

    /**
     * Events pass only while the app's debugging switch (UIPref) is on; it is read again on every
     * call. The feature registries hold no live debug-events flag to add to this check.
     */
    private val isDebugEnabled get() = UIPref.getInstance().isCreationDebuggingEnabled

    override fun logEvent(type: String, name: String, context: String?, data: Any?) {
        if (isDebugEnabled) {
            val debugEvent = DebugEvent(
                type,
                name,
                null,
                context,
                data?.toString()
            )
            analyticsManager.insertEvent(debugEvent)
        }
    }
}
