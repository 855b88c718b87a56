/*
 * Converts LiveShowTrends to and from a JSON object with the keys "id" and "dname", where "dname"
 * maps to the name property. fromJson gathers both strings while looping over the keys and builds
 * the object only after the object closes, so key order does not matter. toJson writes id, then
 * dname.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveShowTrendsJsonAdapter(moshi: Moshi) : JsonAdapter<LiveShowTrends>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "dname")

    /**
     * One String adapter serves both properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "id")

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("LiveShowTrends").append(')')
        }

    override fun fromJson(reader: JsonReader): LiveShowTrends {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here rather than stored, and a repeated key
                // overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "dname", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null. For example, {"id":"7"} fails here
        // with a missing-property error for name.
        return LiveShowTrends(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "dname", reader))
    }

    override fun toJson(writer: JsonWriter, value: LiveShowTrends?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("dname")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
