/*
 * Converts StreamIdModel to and from a JSON object with string fields channelId and streamId;
 * unknown keys are skipped, and a null or absent field throws instead of yielding a model.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StreamIdModelJsonAdapter(moshi: Moshi) : JsonAdapter<StreamIdModel>() {
    /**
     * Key order sets the indices selectName returns: 0 for channelId, 1 for streamId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channelId", "streamId")
    /**
     * A single nullable String adapter serves both fields, and the null checks below enforce
     * presence.
     */
    private val stringAdapter: JsonAdapter<kotlin.String?> =
        moshi.adapter(kotlin.String::class.java, emptySet(), "channelId")

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(${"StreamIdModel"})"

    override fun fromJson(reader: JsonReader): StreamIdModel {
        reader.beginObject()
        var channelId: kotlin.String? = null
        var streamId: kotlin.String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The key is neither channelId nor streamId, so both it and its value are
                    // dropped.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null throws unexpectedNull at once, while a missing key is only caught
                // after endObject.
                0 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                1 -> streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId", "streamId", reader)
            }
        }
        reader.endObject()
        // Example: {"channelId":"a"} reads without error but throws missingProperty for streamId
        // here.
        return StreamIdModel(
            channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
            streamId ?: throw Util.missingProperty("streamId", "streamId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StreamIdModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.name("streamId")
        stringAdapter.toJson(writer, value_.streamId)
        writer.endObject()
    }
}
