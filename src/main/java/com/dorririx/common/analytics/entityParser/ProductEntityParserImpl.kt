/*
 * Parses JSON into a ProductEvent for analytics events under "productEvents", using a lazily
 * fetched app serializer.
 */
package com.dorririx.common.analytics.entityParser

import app.analytics2.AnalyticsEventParser
import com.dorririx.common.analytics.ProductEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.builtins.nullable

class ProductEntityParserImpl : AnalyticsEventParser {

    override val eventName: String = "productEvents"

    /**
     * Invoking the provider throws if it is still null when the first event arrives.
     */
    val serializer: AppSerializer by lazy {
        CommonComponentHolder.dependenciesProvider!!().appSerializer
    }

    override fun parseEvent(eventData: String): ProductEvent? =
        serializer.json.decodeFromString(ProductEvent.serializer().nullable, eventData)

}
