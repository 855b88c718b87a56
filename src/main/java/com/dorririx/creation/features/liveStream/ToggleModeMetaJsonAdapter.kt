/*
 * Converts ToggleModeMeta to and from a JSON object with the keys "av" and "dc", passing each
 * nested value to an adapter taken from the supplied Moshi instance. Reading matches key names
 * against a prebuilt options table and skips keys it does not know, so a missing key leaves that
 * field null. Writing emits both keys every time, "av" first, and rejects a null top-level value.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class ToggleModeMetaJsonAdapter(moshi: Moshi) : JsonAdapter<ToggleModeMeta>() {
    /**
     * The order of these names sets the indexes that selectName returns: 0 for "av" and 1 for
     * "dc", which the when branches in fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("av", "dc")

    private val avToggleMetaAdapter: JsonAdapter<AVToggleMeta?> =
        moshi.adapter(AVToggleMeta::class.java, emptySet(), "avToggleMeta")

    private val dcToggleMetaAdapter: JsonAdapter<DCToggleMeta?> =
        moshi.adapter(DCToggleMeta::class.java, emptySet(), "dcToggleMeta")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ToggleModeMeta {
        reader.beginObject()
        var avToggleMeta: AVToggleMeta? = null
        var dcToggleMeta: DCToggleMeta? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "av" appears twice, the later value overwrites the earlier one.
                0 -> avToggleMeta = avToggleMetaAdapter.fromJson(reader)
                1 -> dcToggleMeta = dcToggleMetaAdapter.fromJson(reader)
                -1 -> {
                    // A result of -1 means the name matched no option, so both the name and its
                    // value must be consumed to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ToggleModeMeta(avToggleMeta, dcToggleMeta)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ToggleModeMeta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("av")
        avToggleMetaAdapter.toJson(writer, value.avToggleMeta)
        writer.name("dc")
        dcToggleMetaAdapter.toJson(writer, value.dcToggleMeta)
        writer.endObject()
    }

    /**
     * A capacity of 36 fits the label exactly: 21 characters for "GeneratedJsonAdapter(", 14 for
     * "ToggleModeMeta" and 1 for ")".
     */
    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("ToggleModeMeta").append(')')
        }
    }
}
