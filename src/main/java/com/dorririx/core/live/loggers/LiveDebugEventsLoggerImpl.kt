package com.dorririx.core.live.loggers

import analytics.core.EventDao
import com.dorririx.common.analytics.DebugEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import ui.DialogUtils

class LiveDebugEventsLoggerImpl: LiveDebugEventsLogger {

    val analyticsManager: EventDao by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().sharedPrefs }

    /**
     * The double negation reduces to isEnabled(). Events pass only when debug mode is on and the
     * feature is enabled. Both are read again on every call.
     */
    private val isDebugEnabled get() = DialogUtils.isDebugMode() && !FeatureRegistriesComponentHolder.component.liveFeatureRegistry().debugEventsFeature()
        .isEnabled().not()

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
