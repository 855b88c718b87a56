/*
 * Turns a JSON string into a CheckoutEvent for analytics parsing under the "checkoutEvents" key,
 * decoding with the app serializer.
 */
package com.dorririx.common.analytics.entityParser

import app.analytics2.AnalyticsEventParser
import com.dorririx.common.analytics.CheckoutEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.builtins.nullable

class CheckoutEntityParserImpl : AnalyticsEventParser {

    override val eventName: String = "checkoutEvents"

    /**
     * Fetched on first use, so the provider must be set before the first parse.
     */
    val serializer: AppSerializer by lazy {
        CommonComponentHolder.dependenciesProvider!!()
            .appSerializer
    }

    override fun parseEvent(eventData: String): CheckoutEvent? =
        serializer.json.decodeFromString(CheckoutEvent.serializer().nullable, eventData)

}
