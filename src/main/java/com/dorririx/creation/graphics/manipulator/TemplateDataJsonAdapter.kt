/*
 * Converts TemplateData to and from a JSON object with two integer fields. fromJson collects each
 * known key into a nullable local, skips unknown keys, and builds the object only after the
 * closing brace. toJson always writes both fields in a fixed order. Both directions share one Int
 * adapter and one key table.
 */
package com.dorririx.creation.graphics.manipulator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TemplateDataJsonAdapter(moshi: Moshi) : JsonAdapter<TemplateData>() {
    /**
     * The index order here drives the branches in fromJson: 0 is templateMode and 1 is
     * templatePos.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("templateMode", "templatePos")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<Annotation>(), "templateMode")

    override fun fromJson(reader: JsonReader): TemplateData {
        var templateMode: Int? = null
        var templatePosition: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> templateMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templateMode",
                        "templateMode", reader)
                1 -> templatePosition = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templatePosition",
                        "templatePos", reader)
                -1 -> {
                    // An unknown key, such as {"x":5}, is dropped together with its value, so
                    // extra fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so a missing field throws here instead
        // of defaulting to 0. An explicit JSON null for a present key has already thrown inside
        // the loop.
        return TemplateData(templateMode ?: throw Util.missingProperty("templateMode", "templateMode", reader),
                templatePosition ?: throw Util.missingProperty("templatePosition", "templatePos", reader))
    }

    override fun toJson(writer: JsonWriter, value_: TemplateData?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("templateMode")
        intAdapter.toJson(writer, value_.templateMode)
        writer.name("templatePos")
        intAdapter.toJson(writer, value_.templatePosition)
        writer.endObject()
    }

    override fun toString() = buildString(34) {
        append("GeneratedJsonAdapter(").append("TemplateData")
        append(')')
    }
}
