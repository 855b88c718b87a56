/*
 * Converts TranscodingMetaData to and from JSON using the short keys av, sp and elce, delegating
 * each value to an adapter fetched from the supplied Moshi once at construction. fromJson collects
 * fields into nullable locals in whatever order they appear and skips unknown keys. Only after the
 * object closes does it check that sp and elce were present. toJson writes the three keys in a
 * fixed order and rejects a null value outright.
 */
package com.dorririx.creation.features.liveStream.transcoding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TranscodingMetaDataJsonAdapter(moshi: Moshi) : JsonAdapter<TranscodingMetaData>() {

    /**
     * selectName returns the index of a matching key in this list (0 for av, 1 for sp, 2 for elce)
     * or -1 for an unknown key, so this order must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("av", "sp",
            "elce")

    private val avRequesterIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            setOf(), "avRequesterId")

    private val speakersIdAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), setOf(), "speakersId")

    private val expectLayoutChangeEventAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            setOf(), "expectLayoutChangeEvent")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TranscodingMetaData").append(')')
    }

    override fun fromJson(reader: JsonReader): TranscodingMetaData {
        var avRequesterId: Int? = null
        var speakersId: List<Int>? = null
        var expectLayoutChangeEvent: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> avRequesterId = avRequesterIdAdapter.fromJson(reader)
                // An explicit JSON null for sp or elce fails here with the key named, whereas a
                // null av is simply kept.
                1 -> speakersId = speakersIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("speakersId",
                        "sp", reader)
                2 -> expectLayoutChangeEvent = expectLayoutChangeEventAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("expectLayoutChangeEvent", "elce", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null; for example, {"av":3,"sp":[1]} passes
        // the sp check and then fails on the missing elce.
        return TranscodingMetaData(
                avRequesterId = avRequesterId,
                speakersId = speakersId ?: throw Util.missingProperty("speakersId", "sp", reader),
                expectLayoutChangeEvent = expectLayoutChangeEvent ?: throw
                Util.missingProperty("expectLayoutChangeEvent", "elce", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TranscodingMetaData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("av")
        avRequesterIdAdapter.toJson(writer, value.avRequesterId)
        writer.name("sp")
        speakersIdAdapter.toJson(writer, value.speakersId)
        writer.name("elce")
        expectLayoutChangeEventAdapter.toJson(writer, value.expectLayoutChangeEvent)
        writer.endObject()
    }
}
