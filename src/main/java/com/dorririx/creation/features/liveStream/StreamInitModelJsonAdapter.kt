/*
 * Converts StreamInitModel to and from JSON with Moshi, mapping JSON keys such as "rtc" and
 * "isSimulcast" onto the model's property names. The delegate adapters are resolved from the Moshi
 * instance once, when the adapter is built. fromJson matches each key by its index in options and
 * collects the values into locals. It then builds the model and throws if a required field is
 * missing or null. toJson writes all nine keys in a fixed order.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StreamInitModelJsonAdapter(moshi: Moshi) : JsonAdapter<StreamInitModel>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so the list and the
     * branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channelId", "rtc", "rtm", "streamId", "isSimulcast", "isMulticast", "rtmpPushUrl", "shapeId", "avRtc")
    /**
     * This one String adapter also serves streamId and shapeID, because all three are non-null
     * strings.
     */
    private val channelIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "channelId")
    private val rtcConfigAdapter: JsonAdapter<RTCConfig> = moshi.adapter(RTCConfig::class.java, emptySet(), "rtcConfig")
    private val rtmConfigAdapter: JsonAdapter<RTMConfig> = moshi.adapter(RTMConfig::class.java, emptySet(), "rtmConfig")
    /**
     * javaObjectType gives the boxed Boolean, so a JSON null can be read as null; both flags share
     * this adapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "simulcastEnabled")
    private val rtmpPushUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "rtmpPushUrl")
    private val avRtcConfigAdapter: JsonAdapter<RTCConfig?> = moshi.adapter(RTCConfig::class.java, emptySet(), "avRtcConfig")

    override fun fromJson(reader: JsonReader): StreamInitModel {
        // Absent optional keys keep the model's default values
        var channelId: String? = null
        var rtcConfig: RTCConfig? = null
        var rtmConfig: RTMConfig? = null
        var streamId: String? = null
        // A JSON null for either flag replaces this false with null, because the booleanAdapter
        // result is stored as is.
        var simulcastEnabled: Boolean? = false
        var multicastEnabled: Boolean? = false
        var rtmpPushUrl: String? = null
        var shapeID: String? = null
        var avRtcConfig: RTCConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For a required field, an explicit JSON null fails at once with unexpectedNull,
                // which names both the Kotlin property and the JSON key.
                0 -> channelId = channelIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                1 -> rtcConfig = rtcConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rtcConfig", "rtc", reader)
                2 -> rtmConfig = rtmConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rtmConfig", "rtm", reader)
                3 -> streamId = channelIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId", "streamId", reader)
                4 -> simulcastEnabled = booleanAdapter.fromJson(reader)
                5 -> multicastEnabled = booleanAdapter.fromJson(reader)
                6 -> rtmpPushUrl = rtmpPushUrlAdapter.fromJson(reader)
                7 -> shapeID = channelIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shapeID", "shapeId", reader)
                // The optional config stays null when its key is absent or null.
                8 -> avRtcConfig = avRtcConfigAdapter.fromJson(reader)
                else -> {
                    // Both the unknown name and its whole value are skipped, so the reader stays
                    // aligned; for example, "extra":{"a":1} is ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All nine arguments are passed positionally, so the constructor's defaults are never used
        // and the local defaults above take their place. A required key that never appeared fails
        // with missingProperty.
        return StreamInitModel(channelId
                ?: throw Util.missingProperty("channelId", "channelId", reader), rtcConfig
                ?: throw Util.missingProperty("rtcConfig", "rtc", reader), rtmConfig
                ?: throw Util.missingProperty("rtmConfig", "rtm", reader), streamId
                ?: throw Util.missingProperty("streamId", "streamId", reader), simulcastEnabled, multicastEnabled,
                rtmpPushUrl, shapeID
                ?: throw Util.missingProperty("shapeID", "shapeId", reader), avRtcConfig)
    }

    override fun toJson(writer: JsonWriter, value_: StreamInitModel?) {
        if (value_ == null) {
            // The adapter itself rejects null, and callers needing nullable output must use the
            // nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelId")
        channelIdAdapter.toJson(writer, value_.channelId)
        writer.name("rtc")
        rtcConfigAdapter.toJson(writer, value_.rtcConfig)
        writer.name("rtm")
        rtmConfigAdapter.toJson(writer, value_.rtmConfig)
        writer.name("streamId")
        channelIdAdapter.toJson(writer, value_.streamId)
        writer.name("isSimulcast")
        // The nullable values go to their adapters unchanged, and the writer's own settings decide
        // how a null is emitted.
        booleanAdapter.toJson(writer, value_.simulcastEnabled)
        writer.name("isMulticast")
        booleanAdapter.toJson(writer, value_.multicastEnabled)
        writer.name("rtmpPushUrl")
        rtmpPushUrlAdapter.toJson(writer, value_.rtmpPushUrl)
        writer.name("shapeId")
        channelIdAdapter.toJson(writer, value_.shapeID)
        writer.name("avRtc")
        avRtcConfigAdapter.toJson(writer, value_.avRtcConfig)
        writer.endObject()
    }


    /**
     * The string identifies this adapter in Moshi's error and debug output; 37 is only the
     * builder's initial capacity.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(")
        append("StreamInitModel")
        append(')')
    }
}
