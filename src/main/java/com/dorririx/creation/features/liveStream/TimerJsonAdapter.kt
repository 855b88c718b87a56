/*
 * Reads and writes Timer objects for Moshi, mapping the short JSON key ty to the type field and
 * timerValue to itself. fromJson collects each known key into a nullable local, skips any other
 * key, and builds a Timer only once both values are present. toJson writes both keys in the same
 * order. Neither field may be null, so an explicit null and a missing key both end in an
 * exception.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TimerJsonAdapter(moshi: Moshi) : JsonAdapter<Timer>() {
    /**
     * The position in this list sets the index that selectName returns: ty is 0 and timerValue is
     * 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ty", "timerValue")
    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val timerValueAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "timerValue")

    override fun fromJson(reader: JsonReader): Timer {
        reader.beginObject()
        var type: String? = null
        // This stays nullable even though the field is Int, so a missing key can be told apart
        // from a real value of 0.
        var timerValue: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> type = typeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "ty", reader)
                1 -> timerValue = timerValueAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timerValue", "timerValue", reader)
            }
        }
        reader.endObject()
        if (type == null) throw Util.missingProperty("type", "ty", reader)
        if (timerValue == null) throw Util.missingProperty("timerValue", "timerValue", reader)
        return Timer(type, timerValue)
    }

    override fun toJson(writer: JsonWriter, value_: Timer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ty")
        typeAdapter.toJson(writer, value_.type)
        writer.name("timerValue")
        timerValueAdapter.toJson(writer, value_.timerValue)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(27).apply {
        append("GeneratedJsonAdapter(").append("Timer").append(')')
    }.toString()
}
