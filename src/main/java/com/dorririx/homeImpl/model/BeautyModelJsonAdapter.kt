/*
 * Reads and writes BeautyModel as a JSON object for Moshi, which finds this class by name because
 * the model is annotated with @JsonClass(generateAdapter = true). fromJson matches each key
 * against a fixed option list and collects the fields into nullable locals. It builds the model
 * only after the whole object has been consumed. toJson writes the four keys in a fixed order,
 * using field adapters taken from the Moshi instance passed in.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BeautyModelJsonAdapter(moshi: Moshi) : JsonAdapter<BeautyModel>() {
    /**
     * The index of each name is what selectName returns, so this order must match the cases in
     * fromJson; the JSON key "name" fills displayName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "intensity", "thumbnailUrl")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf<Annotation>(),
            "id")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
            setOf<Annotation>(), "intensity")
    override fun fromJson(reader: JsonReader): BeautyModel {
        reader.beginObject()
        var id: String? = null
        var displayName: String? = null
        var intensity: Float? = null
        var thumbnailUrl: String? = null
        while (reader.hasNext()) {
            // A null value for a known key throws at once instead of being left unset, and a key
            // that appears twice keeps the later value.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> displayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayName", "name",
                    reader)
                2 -> intensity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intensity", "intensity",
                    reader)
                3 -> thumbnailUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailUrl",
                    "thumbnailUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that never appeared fails here, naming both the Kotlin property and the JSON
        // key; for example, an object without "name" is reported as a missing displayName.
        return BeautyModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                displayName = displayName ?: throw Util.missingProperty("displayName", "name",
                        reader),
                intensity = intensity ?: throw Util.missingProperty("intensity", "intensity", reader),
                thumbnailUrl = thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnailUrl",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BeautyModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.displayName)
        writer.name("intensity")
        floatAdapter.toJson(writer, value.intensity)
        writer.name("thumbnailUrl")
        stringAdapter.toJson(writer, value.thumbnailUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("BeautyModel").append(')').toString()
    }
}
