/*
 * Converts ValueAnimatorProperty to and from a JSON object with six required keys. Each value is
 * handed to an adapter taken from the supplied Moshi instance at construction. fromJson matches
 * keys against a prebuilt options table and collects the values into nullable locals, so the keys
 * may come in any order. The object is built only after the closing brace. toJson writes the keys
 * in one fixed order.
 */
package com.dorririx.creation.graphics.filters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ValueAnimatorPropertyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ValueAnimatorProperty>() {
    /**
     * The order of names here sets the indexes that selectName returns, and each branch of the
     * when in fromJson depends on it, so adding or reordering a key means changing both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("floatValues", "duration",
            "startDelay", "repeatMode", "repeatCount", "uniformValueKey")

    private val floatValuesAdapter: JsonAdapter<FloatArray> =
            moshi.adapter(FloatArray::class.java, emptySet(), "floatValues")

    /**
     * Serves both duration and startDelay; the trailing string only labels the lookup.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "duration")

    /**
     * Serves both repeatMode and repeatCount.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "repeatMode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "uniformValueKey")

    /**
     * The capacity of 43 is exactly the 21 + 21 + 1 characters of the three appended pieces.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ValueAnimatorProperty").append(')') }

    /**
     * Reads one JSON object. A key that appears twice keeps its last value, and an explicit JSON
     * null for any key throws at once rather than counting as absent.
     */
    override fun fromJson(reader: JsonReader): ValueAnimatorProperty {
        var floatValues: FloatArray? = null
        var duration: Long? = null
        var startDelay: Long? = null
        var repeatMode: Int? = null
        var repeatCount: Int? = null
        var uniformValueKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> floatValues = floatValuesAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("floatValues", "floatValues", reader)
                1 -> duration = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("duration", "duration", reader)
                2 -> startDelay = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("startDelay", "startDelay", reader)
                3 -> repeatMode = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("repeatMode", "repeatMode", reader)
                4 -> repeatCount = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("repeatCount", "repeatCount", reader)
                5 -> uniformValueKey = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("uniformValueKey", "uniformValueKey", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped after its name so that the reader is past it
                    // before hasNext is checked again.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, which leaves the reader just after this object for the
        // caller.
        reader.endObject()
        // A key that never appeared leaves its local null, and the first such key in argument
        // order throws a missing-property error that names it.
        return ValueAnimatorProperty(
                floatValues = floatValues ?: throw Util.missingProperty("floatValues", "floatValues", reader),
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                startDelay = startDelay ?: throw Util.missingProperty("startDelay", "startDelay", reader),
                repeatMode = repeatMode ?: throw Util.missingProperty("repeatMode", "repeatMode", reader),
                repeatCount = repeatCount ?: throw Util.missingProperty("repeatCount", "repeatCount", reader),
                uniformValueKey = uniformValueKey ?: throw Util.missingProperty("uniformValueKey", "uniformValueKey", reader)
        )
    }

    /**
     * The value must not be null; callers that need to write nulls wrap this adapter with
     * nullSafe. Keys follow the options order, although fromJson accepts any order.
     */
    override fun toJson(writer: JsonWriter, value_: ValueAnimatorProperty?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("floatValues")
        floatValuesAdapter.toJson(writer, value_.floatValues)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.name("startDelay")
        longAdapter.toJson(writer, value_.startDelay)
        writer.name("repeatMode")
        intAdapter.toJson(writer, value_.repeatMode)
        writer.name("repeatCount")
        intAdapter.toJson(writer, value_.repeatCount)
        writer.name("uniformValueKey")
        stringAdapter.toJson(writer, value_.uniformValueKey)
        writer.endObject()
    }
}
