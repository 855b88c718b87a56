/*
 * Maps PrimarySourceBuilderModel to a JSON object with keys roi, filter, id and resourcesKey,
 * where filter carries the textureParameterSymbol property. fromJson builds the model with its
 * default constructor and then assigns only the properties whose keys appeared, so absent keys
 * keep the instance's own values. seen0 records which keys arrived. toJson always writes all four
 * keys.
 */
package com.dorririx.creation.graphics.sources

import android.graphics.RectF

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class PrimarySourceBuilderModelJsonAdapter(moshi: Moshi) : JsonAdapter<PrimarySourceBuilderModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("roi", "filter", "id", "resourcesKey")

    private val rectAdapter: JsonAdapter<RectF> = moshi.adapter(RectF::class.java, emptySet(), "roi")

    /**
     * This adapter is shared by the filter and resourcesKey keys, which are both plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "textureParameterSymbol")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): PrimarySourceBuilderModel {
        var roi: RectF? = null
        var textureParameterSymbol: String? = null
        var id: String? = null
        var resourcesKey: String? = null

        reader.beginObject()
        // Bits 0x1, 0x2 and 0x8 mark roi, filter and resourcesKey as seen. Once a bit is set, the
        // value read is assigned even if it is null.
        var seen0 = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    roi = rectAdapter.fromJson(reader)
                    seen0 = seen0 or 0x1
                }
                1 -> {
                    textureParameterSymbol = stringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x2
                }
                2 -> {
                    // id gets no seen bit. A null id fails at once, and an absent id leaves the
                    // local null, so the default instance keeps its own id.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                3 -> {
                    resourcesKey = stringAdapter.fromJson(reader)
                    seen0 = seen0 or 0x8
                }
            }
        }
        reader.endObject()

        // modelType stays at its default because it is @Transient and never read from JSON.
        return PrimarySourceBuilderModel().apply {
            if (seen0 and 0x1 != 0) {
                this.roi = roi
            }
            if (seen0 and 0x2 != 0) {
                this.textureParameterSymbol = textureParameterSymbol
            }
            this.id = id ?: this.id
            if (seen0 and 0x8 != 0) {
                this.resourcesKey = resourcesKey
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: PrimarySourceBuilderModel?) {

        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }

        writer.beginObject()
        writer.name("roi")
        rectAdapter.toJson(writer, value_.roi)
        writer.name("filter")
        stringAdapter.toJson(writer, value_.textureParameterSymbol)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("resourcesKey")
        stringAdapter.toJson(writer, value_.resourcesKey)
        writer.endObject()
    }

    override fun toString(): String {
        // 47 is the exact length of the built text.
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("PrimarySourceBuilderModel").append(')')
        }
    }
}
