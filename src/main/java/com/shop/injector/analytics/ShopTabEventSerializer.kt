/*
 * Decodes the raw data of events named shoptabEvents into ShopTabEvent, using the shared
 * AppSerializer's Json configuration and its serializers module.
 */
package com.shop.injector.analytics

import app.analytics2.AnalyticsEventParser
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.serializer
import shoptab.ShopTabEvent

class ShopTabEventSerializer(private val appSerializer: AppSerializer) : AnalyticsEventParser {
  override val eventName = "shoptabEvents"
  override fun parseEvent(eventData: String): ShopTabEvent {
    val json = appSerializer.json
    // Malformed or mismatched input makes decodeFromString throw instead of returning a value.
    return json.decodeFromString(json.serializersModule.serializer<ShopTabEvent>(), eventData)
  }

}
