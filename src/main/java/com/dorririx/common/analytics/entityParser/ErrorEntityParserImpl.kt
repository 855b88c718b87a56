/*
 * Parses JSON into an ErrorEvent for the "errorEvents" key via the shared app serializer.
 */
package com.dorririx.common.analytics.entityParser

import app.analytics2.AnalyticsEventParser
import com.dorririx.common.analytics.ErrorEvent
import com.dorririx.common.di.CommonComponentHolder
import kotlinx.serialization.builtins.nullable

class ErrorEntityParserImpl : AnalyticsEventParser {
    override val eventName: String = "errorEvents"
    val serializer by lazy {
        CommonComponentHolder.dependenciesProvider!!().appSerializer
    }

    /**
     * A JSON null input returns null, because the event serializer is wrapped as nullable.
     */
    override fun parseEvent(eventData: String): ErrorEvent? =
        serializer.json.decodeFromString(ErrorEvent.serializer().nullable, eventData)

}
