/*
 * Gson deserializer for RTM messages that reads the type field, sends numeric types to RtmMapper
 * and string types to RtmMessageParser. Then, behind a feature gate, it fills a missing moderation
 * status with the message's default.
 */
package com.dorririx.core.rtmmodel

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import java.lang.reflect.Type
import rtm.mapper.RtmMapper

class RtmMessageDeserializer : JsonDeserializer<RtmMessage> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): RtmMessage? {
        val jsonObject: JsonObject? = json?.asJsonObject
        // The first key present among "ty", "type" and "mdTy" wins; if none is present, the result
        // is null.
        val type: JsonElement? = jsonObject?.get("ty") ?: jsonObject?.get("type") ?: jsonObject?.get("mdTy")
        var message: RtmMessage? = null
        if (type != null && type.asJsonPrimitive?.isNumber == true) {
            message =  RtmMapper.map(context, type.asInt, jsonObject)
        } else if (type != null && type.asJsonPrimitive?.isString == true) {
            message =  RtmMessageParser.parseMessageByType(context, type.asString, jsonObject)
        }

        // A status already set by the payload is kept; the default is applied only when it is
        // null.
        if (message?.modStatus != null) {
            return message
        } else if (FeatureRegistriesComponentHolder.instance.component.liveFeatureGates.defaultModerationStatusFeature().isEnabled && message != null) {
            message?.modStatus = message.defaultModerationStatus
        }
        return message
    }
}
