/*
 * Reads and writes StringAnimationParams as a JSON object with ten keys, using Moshi adapters
 * looked up once in the constructor and shared between keys of the same type. fromJson collects
 * each recognised key into a nullable local. It then builds the object from the two required
 * arrays and copies over only the optional values that arrived, so absent keys keep the defaults
 * set by StringAnimationParams. toJson writes every key back in a fixed order.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util as JsonAdapterUtil

class StringAnimationParamsJsonAdapter(moshi: Moshi) : JsonAdapter<StringAnimationParams>() {
    /**
     * selectName returns a key's position in this list, so this order must match the branch
     * numbers in fromJson: startVal is 0 and type is 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startVal", "endVal", "abs", "dataType", "duration", "interval",
            "loopCount", "loopType", "startTs", "type")

    private val stringArrayAdapter: JsonAdapter<Array<String>> = moshi.adapter(Types.arrayOf(String::class.java),
            emptySet(), "startVal")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
            emptySet(), "abs")

    /**
     * A plain String adapter; fromJson also reuses it for the "type" key.
     */
    private val dataTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "dataType")

    /**
     * Shared by duration, interval and startTs.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!,
            emptySet(), "duration")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "loopCount")

    private val loopTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "loopType")

    override fun fromJson(reader: JsonReader): StringAnimationParams {
        var startVal: Array<String>? = null
        var endVal: Array<String>? = null
        var abs: Boolean? = null
        var dataType: String? = null
        var duration: Float? = null
        var interval: Float? = null
        var loopCount: Int? = null
        var loopType: String? = null
        // loopType is the one key allowed to be null, so this flag tells an explicit null apart
        // from an absent key: an explicit null must overwrite the default, and an absent key must
        // not.
        var loopType_set = false
        var startTs: Float? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed with their whole value so the reader stays
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    startVal = this.stringArrayAdapter.fromJson(reader)
                    // An explicit JSON null for a present key is rejected here, unlike an absent
                    // key, which is handled after the loop.
                    if (startVal == null) {
                        throw JsonAdapterUtil.unexpectedNull("startVal", "startVal", reader)
                    }
                    continue
                }
                1 -> {
                    endVal = this.stringArrayAdapter.fromJson(reader)
                    if (endVal == null) {
                        throw JsonAdapterUtil.unexpectedNull("endVal", "endVal", reader)
                    }
                    continue
                }
                2 -> {
                    abs = this.booleanAdapter.fromJson(reader)
                    if (abs == null) {
                        throw JsonAdapterUtil.unexpectedNull("abs", "abs", reader)
                    }
                    continue
                }
                3 -> {
                    dataType = this.dataTypeAdapter.fromJson(reader)
                    if (dataType == null) {
                        throw JsonAdapterUtil.unexpectedNull("dataType", "dataType", reader)
                    }
                    continue
                }
                4 -> {
                    duration = this.floatAdapter.fromJson(reader)
                    if (duration == null) {
                        throw JsonAdapterUtil.unexpectedNull("duration", "duration", reader)
                    }
                    continue
                }
                5 -> {
                    interval = this.floatAdapter.fromJson(reader)
                    if (interval == null) {
                        throw JsonAdapterUtil.unexpectedNull("interval", "interval", reader)
                    }
                    continue
                }
                6 -> {
                    loopCount = this.intAdapter.fromJson(reader)
                    if (loopCount == null) {
                        throw JsonAdapterUtil.unexpectedNull("loopCount", "loopCount", reader)
                    }
                    continue
                }
                7 -> {
                    loopType = loopTypeAdapter.fromJson(reader)
                    loopType_set = true
                    continue
                }
                8 -> {
                    startTs = this.floatAdapter.fromJson(reader)
                    if (startTs == null) {
                        throw JsonAdapterUtil.unexpectedNull("startTs", "startTs", reader)
                    }
                    continue
                }
                9 -> {
                    type = this.dataTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw JsonAdapterUtil.unexpectedNull("type", "type", reader)
                    }
                    continue
                }
                else -> continue
            }
        }
        reader.endObject()
        // Only startVal and endVal go through the constructor, and a missing one throws
        // missingProperty; for example {"endVal":["a"]} fails on startVal.
        val result = StringAnimationParams(
                startVal =startVal ?: throw JsonAdapterUtil.missingProperty("startVal", "startVal", reader),
                endVal = endVal ?: throw JsonAdapterUtil.missingProperty("endVal", "endVal", reader)
        )

        // For every other field the constructor's value stays unless the key was read; for
        // example, without "abs" result.abs keeps whatever StringAnimationParams sets.
        result.abs = abs ?: result.abs
        result.dataType = dataType ?: result.dataType
        result.duration = duration ?: result.duration
        result.interval = interval ?: result.interval
        result.loopCount = loopCount ?: result.loopCount
        if (loopType_set) {
            result.loopType = loopType
        }
        result.startTs = startTs ?: result.startTs
        result.type = type ?: result.type
        return result
    }

    override fun toJson(writer: JsonWriter, value_: StringAnimationParams?) {
        // Null is rejected rather than written, so callers that want null output need the
        // nullSafe() wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All ten keys are written on every call, in the same order as options, so the optional
        // values are included even when they equal the defaults.
        writer.beginObject()
        writer.name("startVal")
        this.stringArrayAdapter.toJson(writer, value_!!.startVal)
        writer.name("endVal")
        stringArrayAdapter.toJson(writer, value_!!.endVal)
        writer.name("abs")
        this.booleanAdapter.toJson(writer, value_!!.abs)
        writer.name("dataType")
        this.dataTypeAdapter.toJson(writer, value_!!.dataType)
        writer.name("duration")
        this.floatAdapter.toJson(writer, value_!!.duration)
        writer.name("interval")
        this.floatAdapter.toJson(writer, value_!!.interval)
        writer.name("loopCount")
        this.intAdapter.toJson(writer, value_!!.loopCount)
        writer.name("loopType")
        this.loopTypeAdapter.toJson(writer, value_!!.loopType)
        writer.name("startTs")
        this.floatAdapter.toJson(writer, value_!!.startTs)
        writer.name("type")
        this.dataTypeAdapter.toJson(writer, value_!!.type)
        writer.endObject()
    }

    override fun toString(): String {
        // 43 is the exact length of "GeneratedJsonAdapter(StringAnimationParams)": 21 for the
        // prefix, 21 for the class name and 1 for the closing parenthesis.
        val string = StringBuilder(43).append("GeneratedJsonAdapter(").append("StringAnimationParams")
        string.append(')')
        return string.toString()
    }
}
