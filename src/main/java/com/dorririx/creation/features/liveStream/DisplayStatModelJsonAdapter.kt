/*
 * Maps DisplayStatModel to a JSON object with keys count, text and icon, using one shared String
 * adapter for all three. Every property is required. An explicit null throws at once through
 * unexpectedNull, and a key missing from the object throws after the object ends through
 * missingProperty. Because there are no defaults, no mask or reflective constructor is needed.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DisplayStatModelJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayStatModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "text", "icon")

    /**
     * One String adapter serves all three properties because they share a type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "count")

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("DisplayStatModel").append(')') }

    override fun fromJson(reader: JsonReader): DisplayStatModel {
        var count: String? = null
        var name: String? = null
        var iconUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If a key appears twice, the later value overwrites the earlier one.
                    count = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("count", "count", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "text", reader)
                }
                2 -> {
                    iconUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("iconUrl", "icon", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"count":"5","text":"Likes"} has no icon, so iconUrl is still null when the
        // loop ends and missingProperty reports iconUrl and icon.
        return DisplayStatModel(
                count = count ?: throw Util.missingProperty("count", "count", reader),
                name = name ?: throw Util.missingProperty("name", "text", reader),
                iconUrl = iconUrl ?: throw Util.missingProperty("iconUrl", "icon", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DisplayStatModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        // The key names written here must mirror the options list so the output can be read back.
        stringAdapter.toJson(writer, value_.count)
        writer.name("text")
        stringAdapter.toJson(writer, value_.name)
        writer.name("icon")
        stringAdapter.toJson(writer, value_.iconUrl)
        writer.endObject()
    }
}
