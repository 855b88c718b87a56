/*
 * Decodes JSON text into a DebugEvent for analytics events named "debugEvents", using the app
 * serializer from the common dependency holder.
 */
package com.dorririx.common.analytics.entityParser

import app.analytics2.AnalyticsEventParser
import com.dorririx.common.analytics.DebugEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.builtins.nullable

class DebugEntityParserImpl : AnalyticsEventParser {

    override val eventName: String = "debugEvents"

    /**
     * Lazy, so a missing provider only throws at the first parse, not at construction.
     */
    val serializer: AppSerializer by lazy {
        CommonComponentHolder.dependenciesProvider!!()
            .appSerializer
    }

    override fun parseEvent(eventData: String): DebugEvent? =
        serializer.json.decodeFromString(DebugEvent.serializer().nullable, eventData)
}
