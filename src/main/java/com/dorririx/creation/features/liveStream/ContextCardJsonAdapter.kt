/*
 * Reads and writes ContextCard as a JSON object with "ty" as a string and "texts" as a list of
 * strings. fromJson walks the object's keys, skips unknown ones and requires both known keys. A
 * JSON null for either key throws unexpectedNull, and an absent key throws missingProperty after
 * the object is closed. toJson always writes both keys in the same order.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ContextCardJsonAdapter(moshi: Moshi) : JsonAdapter<ContextCard>() {

    private val options = JsonReader.Options.of("ty", "texts")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * The parameterized type makes Moshi supply an adapter for a List of String rather than a raw
     * List.
     */
    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "context")

    override fun fromJson(reader: JsonReader): ContextCard {
        var type: String? = null
        var context: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "ty", reader)
                }
                1 -> {
                    context = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("context", "texts", reader)
                }
                -1 -> {
                    reader.skipName()
                    // Skipping the value consumes it whole, nested arrays or objects included, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Presence is checked only after the whole object is read, so a repeated key keeps its
        // last value. For example, {"ty":"a"} fails here as missing "context".
        return ContextCard(type = type ?: throw Util.missingProperty("type", "ty", reader),
            context = context ?: throw Util.missingProperty("context", "texts", reader))
    }

    override fun toJson(writer: JsonWriter, value: ContextCard?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ty")
        stringAdapter.toJson(writer, value.type)
        writer.name("texts")
        listAdapter.toJson(writer, value.context)
        writer.endObject()
    }

    override fun toString(): String {
       return "GeneratedJsonAdapter(ContextCard)"
    }
}
