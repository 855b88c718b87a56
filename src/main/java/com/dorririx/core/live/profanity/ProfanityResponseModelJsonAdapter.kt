/*
 * Reads and writes ProfanityResponseModel as a JSON object. The "data" field goes to the
 * StopWordData adapter and "gsc" to Moshi's boxed Int adapter; both are fetched once from Moshi
 * when this adapter is constructed. fromJson matches keys against a prebuilt name table and leaves
 * absent keys null. toJson writes both keys and passes null fields on to the field adapters.
 */
package com.dorririx.core.live.profanity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ProfanityResponseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfanityResponseModel>() {
    /**
     * selectName returns the index into this table: 0 for "data", 1 for "gsc", -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "gsc")

    private val nullableStopWordDataAdapter: JsonAdapter<StopWordData?> =
            moshi.adapter(StopWordData::class.java, emptySet(), "data")

    /**
     * javaObjectType selects java.lang.Integer, so the adapter is for a nullable Int rather than a
     * primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "gsc")

    public override fun fromJson(reader: JsonReader): ProfanityResponseModel {
        var data: StopWordData? = null
        var gsc: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // skipName drops the unknown key and skipValue drops its whole value, nested
                    // objects included, so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> data = this.nullableStopWordDataAdapter.fromJson(reader)
                // A repeated key overwrites the earlier value, e.g. {"gsc":1,"gsc":2} yields gsc
                // 2.
                1 -> gsc = this.nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ProfanityResponseModel(
                data = data,
                gsc = gsc
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ProfanityResponseModel?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.nullableStopWordDataAdapter.toJson(writer, value_.data)
        writer.name("gsc")
        this.nullableIntAdapter.toJson(writer, value_.gsc)
        writer.endObject()
    }

    /**
     * 44 is the exact length: 21 characters for "GeneratedJsonAdapter(", 22 for
     * "ProfanityResponseModel" and 1 for ")".
     */
    public override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ProfanityResponseModel").append(')')
    }
}
