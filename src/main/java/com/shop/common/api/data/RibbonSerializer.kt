/*
 * Picks the Ribbon subtype from each JSON object's "type" field, then decodes with it.
 */
package com.shop.common.api.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object RibbonSerializer : JsonContentPolymorphicSerializer<Ribbon>(Ribbon::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<Ribbon> {
        // Non-object input throws in jsonObject; a missing "type" key gives null here.
        val type = element.jsonObject["type"]?.jsonPrimitive?.content
        // Matching is exact and case-sensitive, so "simple" or a null type hits the throwing
        // branch.
        return when (type) {
            "SIMPLE" -> SimpleRibbon.serializer()
            "TIMER" -> TimerRibbon.serializer()
            else -> throw IllegalArgumentException("Unknown Ribbon type: $type")
        }
    }
}
