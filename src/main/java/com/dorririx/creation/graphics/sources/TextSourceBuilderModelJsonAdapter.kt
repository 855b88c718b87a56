/*
 * Reads and writes TextSourceBuilderModel as a JSON object holding text, fontResourceKey, roi,
 * filter, id and resourcesKey. fromJson collects every known key into locals in a single pass and
 * rejects the object if text or fontResourceKey is null or absent. It constructs the model from
 * those two values and then assigns roi, the "filter" value, id and resourcesKey onto the new
 * instance. The JSON name "filter" maps to the textureParameterSymbol property in both directions.
 * "modelType" is not in options, so such a key is skipped and the constructor default applies.
 */
package com.dorririx.creation.graphics.sources

import android.graphics.RectF
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TextSourceBuilderModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<TextSourceBuilderModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text",
        "fontResourceKey", "roi", "filter", "id", "resourcesKey")

    /**
     * One non-null String adapter serves text, fontResourceKey and id, and the nullable one below
     * serves "filter" and resourcesKey.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "text")

    private val rectAdapter: JsonAdapter<RectF> = moshi.adapter<RectF>(RectF::class.java,
        emptySet(), "roi")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "textureParameterSymbol")

    /**
     * Capacity 44 is 21 characters for the prefix, 22 for the type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("TextSourceBuilderModel")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): TextSourceBuilderModel {
        var text: String? = null
        var fontResourceKey: String? = null
        var roi: RectF? = null
        // The *Set flags tell an absent key apart from an explicit JSON null, so a missing roi,
        // filter or resourcesKey keeps the instance's own value.
        var roiSet = false
        var textureParameterSymbol: String? = null
        var textureSet = false
        var id: String? = null
        var resourcesKey: String? = null
        var resourcesKeySet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    // A JSON null throws unexpectedNull at once, while a key that never appears is
                    // caught after the loop by missingProperty instead.
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                1 -> {
                    fontResourceKey = stringAdapter.fromJson(reader)
                    if (fontResourceKey == null) {
                        throw Util.unexpectedNull("fontResourceKey", "fontResourceKey",
                            reader)
                    }
                }
                2 -> {
                    roi = rectAdapter.fromJson(reader)
                    roiSet = true
                }
                3 -> {
                    textureParameterSymbol = nullableStringAdapter.fromJson(reader)
                    textureSet = true
                }
                4 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                5 -> {
                    resourcesKey = nullableStringAdapter.fromJson(reader)
                    resourcesKeySet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Besides rejecting incomplete input, these checks smart-cast text and fontResourceKey to
        // non-null for the constructor call below.
        if (text == null) {
            throw Util.missingProperty("text", "text", reader)
        }
        if (fontResourceKey == null) {
            throw Util.missingProperty("fontResourceKey", "fontResourceKey", reader)
        }
        val result = TextSourceBuilderModel(
            text = text,
            fontResourceKey = fontResourceKey
        )
        // These are assigned after construction because they are not constructor parameters of
        // TextSourceBuilderModel.
        if (roiSet) {
            result.roi = roi
        }
        if (textureSet) {
            result.textureParameterSymbol = textureParameterSymbol
        }
        // An absent "id" keeps the value the instance was built with.
        result.id = id ?: result.id
        if (resourcesKeySet) {
            result.resourcesKey = resourcesKey
        }
        return result
    }

    /**
     * Writes all six keys in options order, handing null roi, filter or resourcesKey values to the
     * child adapters unchanged.
     */
    override fun toJson(writer: JsonWriter, value: TextSourceBuilderModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("fontResourceKey")
        stringAdapter.toJson(writer, value.fontResourceKey)
        writer.name("roi")
        rectAdapter.toJson(writer, value.roi)
        writer.name("filter")
        nullableStringAdapter.toJson(writer, value.textureParameterSymbol)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("resourcesKey")
        nullableStringAdapter.toJson(writer, value.resourcesKey)
        writer.endObject()
    }
}
