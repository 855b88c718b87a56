/*
 * Decodes JSON into a PopShopEvent for analytics events keyed "popshopEvents", with a serializer
 * taken from the common dependency provider.
 */
package com.dorririx.common.analytics.entityParser

import app.analytics2.AnalyticsEventParser
import com.dorririx.common.analytics.PopShopEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.builtins.nullable

class PopShopEntityParserImpl : AnalyticsEventParser {

    override val eventName: String = "popshopEvents"

    /**
     * Looked up once, on first access; the provider must be non-null by then.
     */
    val serializer: AppSerializer by lazy {
        CommonComponentHolder.dependenciesProvider!!().appSerializer
    }

    override fun parseEvent(eventData: String): PopShopEvent? =
        serializer.json.decodeFromString(PopShopEvent.serializer().nullable, eventData)

}
