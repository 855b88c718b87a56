/*
 * Converts a BillboardCreationArgs to and from a JSON object with the keys channelId, streamId,
 * creatorName and type. fromJson walks the object once, matches each key by its index in options
 * and hands the value to that field's adapter. toJson writes the four keys back in the same fixed
 * order. channelId, streamId and type must be present and non-null, while creatorName may be
 * absent or null.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.common.models.BillboardOpenMode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [BillboardCreationArgs].
 */
public class BillboardCreationArgsJsonAdapter(moshi: Moshi) : JsonAdapter<BillboardCreationArgs>() {
    /**
     * The order of these names fixes the indices 0 to 3 that fromJson's when branches test, so
     * reordering them means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channelId", "streamId",
            "creatorName", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "channelId")

    /**
     * A second String adapter, used only for creatorName, the one field that fromJson lets stay
     * null.
     */
    private val creatorNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "creatorName")

    private val typeAdapter: JsonAdapter<BillboardOpenMode> =
            moshi.adapter(BillboardOpenMode::class.java, emptySet(), "type")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("BillboardCreationArgs").append(')')
      }

    override fun fromJson(reader: JsonReader): BillboardCreationArgs {
        reader.beginObject()
        var channelId: String? = null
        var streamId: String? = null
        var creatorName: String? = null
        var type: BillboardOpenMode? = null
        while (reader.hasNext()) {
            // selectName returns -1 for any key not listed in options, and such keys are skipped;
            // a repeated key simply overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
                        "channelId", reader)
                1 -> streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId", "streamId",
                        reader)
                2 -> creatorName = creatorNameAdapter.fromJson(reader)
                3 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key sent as JSON null has already failed in the loop with unexpectedNull,
        // while a required key never seen fails here with missingProperty:
        // {"channelId":"a","streamId":"b"} throws for type, but a missing creatorName just yields
        // null.
        return BillboardCreationArgs(
                channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
                streamId = streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
                creatorName = creatorName,
                type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BillboardCreationArgs?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.name("streamId")
        stringAdapter.toJson(writer, value_.streamId)
        writer.name("creatorName")
        creatorNameAdapter.toJson(writer, value_.creatorName)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
