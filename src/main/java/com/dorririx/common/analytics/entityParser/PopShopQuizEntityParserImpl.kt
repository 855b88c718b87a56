/*
 * Converts a JSON string into a PopShopQuizEvent for the "popshopQuizEvents" key, decoding with
 * the shared app serializer.
 */
package com.dorririx.common.analytics.entityParser

import app.analytics2.AnalyticsEventParser
import com.dorririx.common.analytics.PopShopQuizEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.builtins.nullable

class PopShopQuizEntityParserImpl : AnalyticsEventParser {

    override val eventName: String = "popshopQuizEvents"

    val serializer: AppSerializer by lazy {
        CommonComponentHolder.dependenciesProvider!!()
            .appSerializer
    }

    /**
     * Returns null for a JSON null literal; the first call also triggers the serializer lookup.
     */
    override fun parseEvent(eventData: String): PopShopQuizEvent? =
        serializer.json.decodeFromString(PopShopQuizEvent.serializer().nullable, eventData)
}
