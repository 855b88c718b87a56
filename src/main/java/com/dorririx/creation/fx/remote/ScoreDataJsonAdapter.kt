/*
 * Reads and writes ScoreData as a JSON object with integer "score" and "maxScore" fields. fromJson
 * collects both values as it scans the keys and builds ScoreData only after the object is closed,
 * and toJson writes both fields in a fixed order.
 */
package com.dorririx.creation.fx.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScoreDataJsonAdapter(moshi: Moshi) : JsonAdapter<ScoreData>() {
    /**
     * The order here sets the indices that selectName returns: 0 for score, 1 for maxScore, and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("score", "maxScore")

    /**
     * One Int adapter is shared by both fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "score")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ScoreData" + ")"
    }

    override fun fromJson(reader: JsonReader): ScoreData {
        // Null here means the key has not been seen yet. An explicit JSON null throws as soon as
        // it is read, while a missing key throws only at construction. For example, {"score":3}
        // fails on maxScore. With duplicate keys, the last value wins.
        var score: Int? = null
        var maxScore: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "score",
                    "score", reader
                )
                1 -> maxScore = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "maxScore",
                    "maxScore", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ScoreData(
            score = score ?: throw Util.missingProperty("score", "score", reader),
            maxScore = maxScore ?: throw Util.missingProperty("maxScore", "maxScore", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ScoreData?) {
        // A null value is refused; to write null, callers must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("score")
        intAdapter.toJson(writer, value.score)
        writer.name("maxScore")
        intAdapter.toJson(writer, value.maxScore)
        writer.endObject()
    }
}
