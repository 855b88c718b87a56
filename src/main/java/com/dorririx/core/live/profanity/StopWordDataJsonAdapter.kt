/*
 * Converts StopWordData to and from a JSON object whose only recognised key is "stopWords". The
 * array is delegated to a List<String> adapter fetched once from Moshi at construction. Reading
 * skips every other key and gives a null list when the key is absent. Writing always emits the
 * single key, even when the list is null.
 */
package com.dorririx.core.live.profanity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class StopWordDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StopWordData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stopWords")

    /**
     * newParameterizedType keeps the String element type, so each array element is decoded as a
     * string.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "stopWords")

    public override fun fromJson(reader: JsonReader): StopWordData {
        var stopWords: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"v":2,"stopWords":["a"]}, "v" gets -1 and is skipped, and "stopWords" gets 0,
            // yielding the list ["a"].
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> stopWords = this.nullableListOfStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return StopWordData(
                stopWords = stopWords
        )
    }

    public override fun toJson(writer: JsonWriter, value_: StopWordData?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stopWords")
        this.nullableListOfStringAdapter.toJson(writer, value_.stopWords)
        writer.endObject()
    }

    /**
     * 34 is the exact length: 21 characters for "GeneratedJsonAdapter(", 12 for "StopWordData" and
     * 1 for ")".
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("StopWordData").append(')')
    }
}
