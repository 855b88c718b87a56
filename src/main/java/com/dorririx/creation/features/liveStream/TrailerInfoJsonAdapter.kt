/*
 * Reads and writes TrailerInfo as a JSON object in which the "trailerId" key maps to sid and the
 * "imgUrl" key maps to imgUrl. A single string adapter from the supplied Moshi instance serves
 * both fields. fromJson leaves absent keys null and drops unknown ones, while toJson writes both
 * keys every time and rejects a null value.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class TrailerInfoJsonAdapter(moshi: Moshi) : JsonAdapter<TrailerInfo>() {
    /**
     * selectName returns 0 for "trailerId" and 1 for "imgUrl", matching the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("trailerId", "imgUrl")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "sid")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): TrailerInfo {
        reader.beginObject()
        var sid: String? = null
        var imgUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sid = stringAdapter.fromJson(reader)
                1 -> imgUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // For an unknown key, skip both the name and its value so the loop resumes at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TrailerInfo(
                sid = sid,
                imgUrl = imgUrl
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: TrailerInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trailerId")
        stringAdapter.toJson(writer, value.sid)
        writer.name("imgUrl")
        stringAdapter.toJson(writer, value.imgUrl)
        writer.endObject()
    }

    /**
     * A capacity of 33 is 21 characters for "GeneratedJsonAdapter(", 11 for "TrailerInfo" and 1
     * for ")".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("TrailerInfo").append(')')
    }
}
