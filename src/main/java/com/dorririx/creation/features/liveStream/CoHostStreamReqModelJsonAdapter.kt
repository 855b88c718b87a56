/*
 * Converts CoHostStreamReqModel to and from a JSON object with "streamId", "channelId" and
 * "cohostUid" keys. fromJson collects each key into a local and rejects an explicit null as soon
 * as it is read. After the object closes, it rejects any key that never appeared. toJson writes
 * all three keys in that same order.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DeprecatedCallableAddReplaceWith", "UNCHECKED_CAST", "PlatformExtensionReceiverOfInline")
public class CoHostStreamReqModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CoHostStreamReqModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("streamId", "channelId", "cohostUid")

    /**
     * One String adapter serves all three fields; "streamId" is only the name passed when the
     * adapter is requested.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "streamId")

    override public fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CoHostStreamReqModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CoHostStreamReqModel {
        reader.beginObject()
        // Locals start as null, so after the loop a null means the key was never seen.
        var streamId: String? = null
        var channelId: String? = null
        var cohostUid: String? = null
        while (reader.hasNext()) {
            // Unknown keys are skipped along with their values, and a repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    streamId = stringAdapter.fromJson(reader)
                    // A JSON null fails here with unexpectedNull, which names both the property
                    // and its JSON key.
                    if (streamId == null) {
                        throw Util.unexpectedNull("streamId", "streamId",
                            reader)
                    }
                }
                1 -> {
                    channelId = stringAdapter.fromJson(reader)
                    if (channelId == null) {
                        throw Util.unexpectedNull("channelId", "channelId",
                            reader)
                    }
                }
                2 -> {
                    cohostUid = stringAdapter.fromJson(reader)
                    if (cohostUid == null) {
                        throw Util.unexpectedNull("cohostUid", "cohostUid",
                            reader)
                    }
                }
            }
        }
        reader.endObject()
        // Keys that are still null after the loop fail with missingProperty, e.g.
        // {"streamId":"a","channelId":"b"} throws for cohostUid.
        return CoHostStreamReqModel(
            streamId = streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
            channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
            cohostUid = cohostUid ?: throw Util.missingProperty("cohostUid", "cohostUid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CoHostStreamReqModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("streamId")
        stringAdapter.toJson(writer, value_.streamId)
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.name("cohostUid")
        stringAdapter.toJson(writer, value_.cohostUid)
        writer.endObject()
    }
}
