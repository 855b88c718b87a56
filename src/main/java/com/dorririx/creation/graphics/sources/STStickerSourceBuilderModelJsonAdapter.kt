/*
 * Converts STStickerSourceBuilderModel to and from a JSON object with the keys "id" and
 * "resourcesKey". fromJson reads the object in one pass, matching each name against options by its
 * index. It then builds the model through its no-argument constructor and copies over only the
 * fields that appeared in the JSON. toJson writes both keys in a fixed order. Both child adapters
 * are resolved once, from the Moshi instance passed to the constructor.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class STStickerSourceBuilderModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<STStickerSourceBuilderModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "resourcesKey")

    private val idAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    private val resourcesKeyAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "resourcesKey")

    /**
     * Capacity 49 is the exact length of the result: 21 characters for the prefix, 27 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("STStickerSourceBuilderModel")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): STStickerSourceBuilderModel {
        var id: String? = null
        var resourcesKey: String? = null
        // Tells an absent key apart from an explicit JSON null, so only a present "resourcesKey"
        // (even a null one) overwrites the model's own value.
        var resourcesKeySet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "id", 1 for "resourcesKey" and -1 for any other name, whose
            // name and value are then skipped.
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    resourcesKey = resourcesKeyAdapter.fromJson(reader)
                    resourcesKeySet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = STStickerSourceBuilderModel()
        // An absent "id" leaves whatever the new model already holds, and a null "id" never gets
        // here because it throws in the loop.
        result.id = id ?: result.id
        if (resourcesKeySet) {
            result.resourcesKey = resourcesKey
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: STStickerSourceBuilderModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("resourcesKey")
        resourcesKeyAdapter.toJson(writer, value.resourcesKey)
        writer.endObject()
    }
}
