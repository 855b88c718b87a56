/*
 * Converts CoHostStreamResModel to and from a JSON object whose "rtc" and "rtm" values are passed
 * to the adapters Moshi supplies for RTCConfig and RTMConfig. When reading, both keys must be
 * present and non-null. toJson writes them in that order.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DeprecatedCallableAddReplaceWith", "UNCHECKED_CAST", "PlatformExtensionReceiverOfInline")
public class CoHostStreamResModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CoHostStreamResModel>() {
    /**
     * selectName returns 0 for "rtc", 1 for "rtm" and -1 otherwise, matching the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rtc", "rtm")

    /**
     * The nested adapters are fetched once at construction, and the parsing of each config object
     * is left to them.
     */
    private val rtcConfigAdapter: JsonAdapter<RTCConfig> = moshi.adapter(RTCConfig::class.java,
        emptySet(), "rtcConfig")

    private val rtmConfigAdapter: JsonAdapter<RTMConfig> = moshi.adapter(RTMConfig::class.java,
        emptySet(), "rtmConfig")

    override public fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CoHostStreamResModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CoHostStreamResModel {
        reader.beginObject()
        var rtcConfig: RTCConfig? = null
        var rtmConfig: RTMConfig? = null
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rtcConfig = rtcConfigAdapter.fromJson(reader)
                    if (rtcConfig == null) {
                        // Errors name the Kotlin property first and the JSON key second, here
                        // rtcConfig and rtc.
                        throw Util.unexpectedNull("rtcConfig", "rtc", reader)
                    }
                }
                1 -> {
                    rtmConfig = rtmConfigAdapter.fromJson(reader)
                    if (rtmConfig == null) {
                        throw Util.unexpectedNull("rtmConfig", "rtm", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails with missingProperty, e.g. an object holding only an
        // "rtc" entry throws for rtmConfig.
        return CoHostStreamResModel(
            rtcConfig = rtcConfig ?: throw Util.missingProperty("rtcConfig", "rtc", reader),
            rtmConfig = rtmConfig ?: throw Util.missingProperty("rtmConfig", "rtm", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CoHostStreamResModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rtc")
        rtcConfigAdapter.toJson(writer, value_.rtcConfig)
        writer.name("rtm")
        rtmConfigAdapter.toJson(writer, value_.rtmConfig)
        writer.endObject()
    }
}
