/*
 * Reads and writes BillboardEntryModel as a JSON object whose keys imgUrl, streamId and channelId
 * must all be present, non-null strings. fromJson matches each key by its index in options and
 * skips any other key. It builds the model only after the object ends, throwing if a key is
 * missing or null. toJson writes the three keys in that same order.
 */
package com.dorririx.creation.features.BillBoard

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BillboardEntryModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BillboardEntryModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "imgUrl",
        "streamId",
        "channelId"
    )

    /**
     * One String adapter serves all three fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "imgUrl"
    )

    override fun fromJson(reader: JsonReader): BillboardEntryModel {
        reader.beginObject()
        var imgUrl: String? = null
        var streamID: String? = null
        var channelId: String? = null
        while (reader.hasNext()) {
            // selectName gives the key's position in options, 0 to 2, or -1 for any other key. A
            // repeated known key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> imgUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "imgUrl",
                    "imgUrl",
                    reader
                )
                1 -> streamID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "streamID",
                    "streamId",
                    reader
                )
                2 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "channelId",
                    "channelId",
                    reader
                )
                -1 -> {
                    // After -1 the name is still unread, so both the name and its value are
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its variable null and fails here, while an explicit
        // JSON null already failed inside the loop.
        return BillboardEntryModel(
            imgUrl = imgUrl ?: throw Util.missingProperty(
                "imgUrl",
                "imgUrl",
                reader
            ),
            streamID = streamID ?: throw Util.missingProperty(
                "streamID",
                "streamId",
                reader
            ),
            channelId = channelId ?: throw Util.missingProperty(
                "channelId",
                "channelId",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: BillboardEntryModel?) {
        if (value == null) {
            // Null values are rejected. Callers that need null output must wrap the adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imgUrl")
        stringAdapter.toJson(writer, value.imgUrl)
        writer.name("streamId")
        stringAdapter.toJson(writer, value.streamID)
        writer.name("channelId")
        stringAdapter.toJson(writer, value.channelId)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(")
            append("BillboardEntryModel")
            append(')')
        }
    }
}
