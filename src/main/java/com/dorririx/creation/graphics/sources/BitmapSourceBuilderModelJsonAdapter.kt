/*
 * Converts BitmapSourceBuilderModel to and from a JSON object whose "filter" key maps to
 * textureParameterSymbol. fromJson builds the model with its no-argument defaults and then assigns
 * only the properties whose keys appeared. A per-key flag lets an explicit null overwrite a
 * default while an absent key leaves it alone. toJson writes roi, filter, id and resourcesKey in
 * that order.
 */
package com.dorririx.creation.graphics.sources

import android.graphics.RectF

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BitmapSourceBuilderModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BitmapSourceBuilderModel>() {
    /**
     * The order of these names sets the indices 0–3 that the when branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roi", "filter", "id", "resourcesKey")

    private val rectAdapter: JsonAdapter<RectF> = moshi.adapter(RectF::class.java,
            emptySet(), "roi")

    /**
     * This nullable string adapter is shared by the "filter" and "resourcesKey" values.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "textureParameterSymbol")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    override fun fromJson(reader: JsonReader): BitmapSourceBuilderModel {
        var roi: RectF? = null
        var textureParameterSymbol: String? = null
        var id: String? = null
        reader.beginObject()
        // These flags record key presence apart from value, because a nullable value cannot show
        // whether its key was absent.
        var roiSet = false
        var filterSet = false
        var resourcesKeySet = false
        var resourcesKey: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    roi = (rectAdapter.fromJson(reader))
                    roiSet = true
                }
                1 -> {
                    textureParameterSymbol = (stringAdapter.fromJson(reader))
                    filterSet = true
                }
                // A JSON null for id is rejected, while a missing id is allowed.
                2 -> id = (idAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader))
                3 -> {
                    resourcesKey = (stringAdapter.fromJson(reader))
                    resourcesKeySet = true
                }
            }
        }
        reader.endObject()
        // No constructor argument comes from JSON, so the default modelType "Bitmap" always
        // applies.
        return BitmapSourceBuilderModel().apply {
            if (roiSet) {
                this.roi = roi
            }
            if (filterSet) {
                this.textureParameterSymbol = textureParameterSymbol
            }
            // Without an id key, the object keeps the id it was constructed with.
            this.id = id ?: this.id
            if (resourcesKeySet) {
                this.resourcesKey = resourcesKey
            }
        }
    }

    /**
     * The JSON key "filter" carries textureParameterSymbol, mirroring how fromJson reads it.
     */
    override fun toJson(writer: JsonWriter, value_: BitmapSourceBuilderModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
        return "GeneratedJsonAdapter(BitmapSourceBuilderModel)"
    }
}
