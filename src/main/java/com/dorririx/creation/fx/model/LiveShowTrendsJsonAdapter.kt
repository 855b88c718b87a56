/*
 * Converts LiveShowTrends to and from a JSON object with keys "id" and "dname", both non-null
 * strings handled by one shared String adapter. fromJson accepts keys in any order, skips unknown
 * ones and builds the object after the closing brace; toJson writes both keys in a fixed order.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveShowTrendsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveShowTrends>() {
    /**
     * selectName returns 0 for "id" and 1 for "dname", matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "dname")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    override fun fromJson(reader: JsonReader): LiveShowTrends {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws at once. A repeated key overwrites the earlier value.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "dname", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key missing from the input leaves its local null, so this throws missingProperty. For
        // example, {"id":"a"} fails on name.
        return LiveShowTrends(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "dname", reader))
    }

    override fun toJson(writer: JsonWriter, value_: LiveShowTrends?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("dname")
        this.stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    override fun toString(): String {
        val sb: StringBuilder = StringBuilder(36)
        sb.append("GeneratedJsonAdapter(").append("LiveShowTrends").append(')')
        return sb.toString()
    }
}
