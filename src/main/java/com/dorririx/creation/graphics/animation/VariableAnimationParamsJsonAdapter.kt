/*
 * Converts VariableAnimationParams to and from JSON objects with Moshi. fromJson matches each key
 * against a fixed name table and hands its value to a per-type adapter. It records in a bitmask
 * which optional constructor arguments were seen, then builds the object through either the
 * four-argument constructor or Kotlin's synthetic defaults constructor. After that it copies the
 * remaining values into mutable properties. toJson writes all twelve keys back in the same order
 * as the name table. The only shared state is the reflectively looked-up constructor, which is
 * cached on first use.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

class VariableAnimationParamsJsonAdapter(moshi: Moshi) : JsonAdapter<VariableAnimationParams>() {
    /**
     * selectName returns indices 0..11 in this order, and the when branches in fromJson depend on
     * them, so entries cannot be reordered without renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startVal", "endVal", "bezierPoint1", "bezierPoint2", "abs", "dataType", "duration", "interval", "loopCount", "loopType", "startTs", "type")
    /**
     * Shared by startVal and endVal; the last argument only names the property in error messages.
     */
    private val stringArrayAdapter: JsonAdapter<Array<String>> = moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "startVal")
    private val objectArrayAdapter: JsonAdapter<Array<Any>?> = moshi.adapter(Types.arrayOf(Any::class.java), emptySet(), "bezierPoint1")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "abs")
    /**
     * Also reads and writes the "type" key.
     */
    private val dataTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "dataType")
    /**
     * Shared by duration, interval and startTs.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "duration")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "loopCount")
    private val loopTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "loopType")

    /**
     * Written after the first reflective lookup in fromJson; concurrent first calls may each look
     * it up, and whichever is stored last is kept.
     */
    @Volatile
    private var cachedConstructor: Constructor<VariableAnimationParams>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("VariableAnimationParams").append(')')
    }

    override fun fromJson(reader: JsonReader): VariableAnimationParams {
        var startVal: Array<String>? = null
        var endVal: Array<String>? = null
        var bezierPoint1: Array<Any>? = null
        var bezierPoint2: Array<Any>? = null
        var abs: Boolean? = null
        var dataType: String? = null
        var duration: Float? = null
        var interval: Float? = null
        var loopCount: Int? = null
        var hasLoopType = false
        var loopType: String? = null
        var startTs: Float? = null
        var type: String? = null
        // Bits stay set for constructor parameters with defaults that were absent from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys come back as -1 and both their name and value are skipped, so
                    // extra keys are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    startVal = stringArrayAdapter.fromJson(reader)
                    if (startVal == null) {
                        // An explicit JSON null for a required array fails at once, while an
                        // absent key is reported only after the whole object has been read.
                        throw JsonUtil.unexpectedNull("startVal", "startVal", reader)
                    }
                }

                1 -> {
                    endVal = stringArrayAdapter.fromJson(reader)
                    if (endVal == null) {
                        throw JsonUtil.unexpectedNull("endVal", "endVal", reader)
                    }
                }

                2 -> {
                    bezierPoint1 = objectArrayAdapter.fromJson(reader)
                    // Bit 2 marks bezierPoint1, the third constructor parameter, as supplied. It
                    // is cleared even when the value is JSON null, so an explicit null reaches the
                    // constructor instead of its default.
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    bezierPoint2 = objectArrayAdapter.fromJson(reader)
                    // Bit 3 does the same for bezierPoint2.
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    abs = booleanAdapter.fromJson(reader)
                    if (abs == null) {
                        throw JsonUtil.unexpectedNull("abs", "abs", reader)
                    }
                }

                5 -> {
                    dataType = dataTypeAdapter.fromJson(reader)
                    if (dataType == null) {
                        throw JsonUtil.unexpectedNull("dataType", "dataType", reader)
                    }
                }

                6 -> {
                    duration = floatAdapter.fromJson(reader)
                    if (duration == null) {
                        throw JsonUtil.unexpectedNull("duration", "duration", reader)
                    }
                }

                7 -> {
                    interval = floatAdapter.fromJson(reader)
                    if (interval == null) {
                        throw JsonUtil.unexpectedNull("interval", "interval", reader)
                    }
                }

                8 -> {
                    loopCount = intAdapter.fromJson(reader)
                    if (loopCount == null) {
                        throw JsonUtil.unexpectedNull("loopCount", "loopCount", reader)
                    }
                }

                9 -> {
                    // loopType may legitimately be null, so its presence is tracked separately: an
                    // explicit null overwrites the property, while an absent key leaves the value
                    // set by the constructor.
                    hasLoopType = true
                    loopType = loopTypeAdapter.fromJson(reader)
                }

                10 -> {
                    startTs = floatAdapter.fromJson(reader)
                    if (startTs == null) {
                        throw JsonUtil.unexpectedNull("startTs", "startTs", reader)
                    }
                }

                11 -> {
                    type = dataTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw JsonUtil.unexpectedNull("type", "type", reader)
                    }
                }
            }
        }

        reader.endObject()
        // -13 is -1 with bits 2 and 3 cleared, meaning both bezier keys were present, so no
        // default is needed and the plain constructor is used. Example: if only bezierPoint1 is
        // given, mask0 stays at -5, which takes the reflective branch and lets bezierPoint2 take
        // its default.
        if (mask0 == -13) {
            if (startVal == null) {
                throw JsonUtil.missingProperty("startVal", "startVal", reader)
            } else if (endVal == null) {
                throw JsonUtil.missingProperty("endVal", "endVal", reader)
            } else {
                return VariableAnimationParams(startVal, endVal, bezierPoint1, bezierPoint2).also {
                    // For an absent key the property keeps the value the constructor gave it; the
                    // elvis just writes the current value back.
                    it.abs = abs ?: it.abs
                    it.dataType = dataType ?: it.dataType
                    it.duration = duration ?: it.duration
                    it.interval = interval ?: it.interval
                    it.loopCount = loopCount ?: it.loopCount
                    if (hasLoopType) {
                        it.loopType = loopType
                    }

                    it.startTs = startTs ?: it.startTs
                    it.type = type ?: it.type
                }
            }
        } else {
            // The synthetic constructor takes the four declared parameters plus the mask and a
            // marker argument; each set bit tells Kotlin to use that parameter's default. This
            // lookup runs before the required-field checks below.
            val localConstructor: Constructor<VariableAnimationParams> = this.cachedConstructor
                ?: VariableAnimationParams::class.java.getDeclaredConstructor(
                    Array<String>::class.java, Array<String>::class.java, Array<Any>::class.java, Array<Any>::class.java, Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.cachedConstructor = it }

            if (startVal == null) {
                throw JsonUtil.missingProperty("startVal", "startVal", reader)
            } else if (endVal == null) {
                throw JsonUtil.missingProperty("endVal", "endVal", reader)
            } else {
                // Passing null for the marker is expected, since only its parameter type
                // distinguishes the synthetic constructor.
                val result: VariableAnimationParams = localConstructor.newInstance(
                    startVal,
                    endVal,
                    bezierPoint1,
                    bezierPoint2,
                    mask0,
                    null
                ) as VariableAnimationParams
                // Same property copying as in the direct branch; the two blocks must be kept in
                // step when a field is added.
                result.abs = abs ?: result.abs
                result.dataType = dataType ?: result.dataType
                result.duration = duration ?: result.duration
                result.interval = interval ?: result.interval
                result.loopCount = loopCount ?: result.loopCount
                if (hasLoopType) {
                    result.loopType = loopType
                }

                result.startTs = startTs ?: result.startTs
                result.type = type ?: result.type
                return result
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: VariableAnimationParams?) {
        // Null is rejected here, so callers must wrap the adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Every key is written on each call, including the nullable bezier points and
            // loopType.
            writer.beginObject()
            writer.name("startVal")
            stringArrayAdapter.toJson(writer, value.startVal)
            writer.name("endVal")
            stringArrayAdapter.toJson(writer, value.endVal)
            writer.name("bezierPoint1")
            objectArrayAdapter.toJson(writer, value.bezierPoint1)
            writer.name("bezierPoint2")
            objectArrayAdapter.toJson(writer, value.bezierPoint2)
            writer.name("abs")
            booleanAdapter.toJson(writer, value.abs)
            writer.name("dataType")
            dataTypeAdapter.toJson(writer, value.dataType)
            writer.name("duration")
            floatAdapter.toJson(writer, value.duration)
            writer.name("interval")
            floatAdapter.toJson(writer, value.interval)
            writer.name("loopCount")
            intAdapter.toJson(writer, value.loopCount)
            writer.name("loopType")
            loopTypeAdapter.toJson(writer, value.loopType)
            writer.name("startTs")
            floatAdapter.toJson(writer, value.startTs)
            writer.name("type")
            dataTypeAdapter.toJson(writer, value.type)
            writer.endObject()
        }
    }
}
