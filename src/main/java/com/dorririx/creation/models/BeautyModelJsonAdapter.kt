/*
 * Converts BeautyModel to and from a JSON object with Moshi. Reading gathers the four keys into
 * nullable locals in any order, skips unknown keys and builds the model after the object closes.
 * Writing emits the fields in fixed order.
 */
package com.dorririx.creation.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class BeautyModelJsonAdapter(moshi: Moshi) : JsonAdapter<BeautyModel>() {
    /**
     * Positions in this list are the indices selectName returns, so they must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "intensity", "thumbnailUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "intensity")

    override fun fromJson(reader: JsonReader): BeautyModel {
        var id: String? = null
        var displayName: String? = null
        var intensity: Float? = null
        var thumbnailUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present key holding JSON null fails here, unlike a missing key, which fails
                // after the loop.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                // The Kotlin property is displayName but the JSON key is name, so both are given
                // for the error message.
                1 -> displayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayName", "name", reader)
                2 -> intensity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intensity", "intensity", reader)
                3 -> thumbnailUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailUrl", "thumbnailUrl", reader)
                -1 -> {
                    // Unrecognized key: discard both its name and value so extra JSON fields are
                    // tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of the four keys absent throws here; e.g. {"id":"a","name":"b","intensity":0.5}
        // fails on thumbnailUrl.
        return BeautyModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                displayName = displayName ?: throw Util.missingProperty("displayName", "name", reader),
                intensity = intensity ?: throw Util.missingProperty("intensity", "intensity", reader),
                thumbnailUrl = thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnailUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BeautyModel?) {
        // Null models are rejected; callers needing null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.displayName)
        writer.name("intensity")
        floatAdapter.toJson(writer, value_.intensity)
        writer.name("thumbnailUrl")
        stringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.endObject()
    }

    /**
     * Capacity 33 is exactly the length of the built string.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("BeautyModel").append(')')
    }
}
