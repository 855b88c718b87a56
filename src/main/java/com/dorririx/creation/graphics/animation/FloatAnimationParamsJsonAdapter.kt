/*
 * Converts FloatAnimationParams to and from JSON objects with Moshi, using twelve field names.
 * fromJson reads keys in any order into nullable locals. It then builds the object through one of
 * two constructors, chosen by which bezier points appeared. After that it overwrites the remaining
 * mutable properties only for keys that were read. Fields of the same type share one delegate
 * adapter, a reflected constructor is cached across calls, and toJson writes every field name in a
 * fixed order.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FloatAnimationParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FloatAnimationParams>() {

    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * this list changes which branch handles which key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "startVal",
        "endVal",
        "bezierPoint1",
        "bezierPoint2",
        "abs",
        "dataType",
        "duration",
        "interval",
        "loopCount",
        "loopType",
        "startTs",
        "type"
    )

    /**
     * Also reads and writes endVal; a null result is rejected for both keys.
     */
    private val startValAdapter: JsonAdapter<FloatArray> = moshi.adapter(
        FloatArray::class.java, emptySet(),
        "startVal"
    )

    /**
     * Shared by bezierPoint1 and bezierPoint2, both of which may be null.
     */
    private val bezierPoint1Adapter: JsonAdapter<FloatArray?> = moshi.adapter(
        FloatArray::class.java, emptySet(),
        "bezierPoint1"
    )

    private val absAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(),
        "abs"
    )

    /**
     * Serves both dataType and type.
     */
    private val dataTypeAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "dataType"
    )

    /**
     * Serves duration, interval and startTs alike, although it is requested under the name
     * duration.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType!!, emptySet(),
        "duration"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(),
        "loopCount"
    )

    /**
     * Nullable, unlike dataTypeAdapter, because loopType accepts an explicit JSON null.
     */
    private val loopTypeAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "loopType"
    )

    @Volatile
    private var constructorRef: Constructor<FloatAnimationParams>? = null

    override fun toString(): String {
        // The initial capacity 42 equals the length of the label: 21 for the prefix, 20 for the
        // class name, 1 for the closing parenthesis.
        return StringBuilder(42).append("GeneratedJsonAdapter(").append("FloatAnimationParams")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): FloatAnimationParams {
        var localConstructorRef: Constructor<FloatAnimationParams>?
        reader.beginObject()
        var localStartVal: FloatArray? = null
        // Bit mask of constructor arguments left to their defaults; it starts with every bit set,
        // and bits 0x4 and 0x8 are cleared when bezierPoint1 and bezierPoint2 are read.
        var mask = -1
        var localEndVal: FloatArray? = null
        var localBezierPoint1: FloatArray? = null
        var localBezierPoint2: FloatArray? = null
        var localAbs: Boolean? = null
        var localDataType: String? = null
        var tempFloat: Float? = null
        var localInterval: Float? = null
        var localLoopCount: Int? = null
        // Tells an explicit JSON null for loopType, which must still be applied, apart from an
        // absent key, which keeps the object's own value.
        var localLoopTypeChanged = false
        var localLoopType: String? = null
        var timeStamp: Float? = null
        var localType: String? = null
        while (reader.hasNext()) {
            // Unknown keys (-1) are skipped with their values; a repeated key is read again and
            // the later value replaces the earlier one.
            when (reader.selectName(options)) {
                -1 -> reader.skipName()
                        .also { reader.skipValue() }
                // An explicit null for any field that throws here fails with unexpectedNull, so a
                // null local after the loop means that key was absent.
                0 -> localStartVal = startValAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startVal", "startVal", reader)
                1 -> localEndVal = startValAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("endVal", "endVal", reader)
                2 -> {
                    localBezierPoint1 = bezierPoint1Adapter.fromJson(reader)
                    // Clearing the bit again on a duplicated key leaves the mask unchanged.
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    localBezierPoint2 = bezierPoint1Adapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> localAbs = absAdapter.fromJson(reader) ?: throw Util.unexpectedNull("abs", "abs", reader)
                5 -> localDataType = dataTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dataType", "dataType", reader)
                6 -> tempFloat = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("duration", "duration", reader)
                7 -> localInterval = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("interval", "interval", reader)
                8 -> localLoopCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("loopCount", "loopCount", reader)
                9 -> {
                    localLoopType = loopTypeAdapter.fromJson(reader)
                    localLoopTypeChanged = true
                }
                10 -> timeStamp = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startTs", "startTs", reader)
                11 -> localType = dataTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
            }
        }
        reader.endObject()
        val result: FloatAnimationParams
        // Both optional bezier points were present, so the primary constructor can be used
        if (mask == -13) {
            result = FloatAnimationParams(
                startVal = localStartVal
                    ?: throw Util.missingProperty("startVal", "startVal", reader),
                endVal = localEndVal
                    ?: throw Util.missingProperty("endVal", "endVal", reader),
                bezierPoint1 = localBezierPoint1,
                bezierPoint2 = localBezierPoint2
            )
        } else {
            // Copying to a local reads the volatile field once, so the null check and the call use
            // the same reference.
            localConstructorRef = constructorRef
            if (localConstructorRef == null) {
                // Kotlin's default-argument constructor takes the four declared parameters, then
                // the Int mask, then a marker; a set bit in the mask makes it use the declared
                // default for that parameter.
                localConstructorRef = FloatAnimationParams::class.java.getDeclaredConstructor(
                    FloatArray::class.java,
                    FloatArray::class.java,
                    FloatArray::class.java,
                    FloatArray::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructorRef
            }

            // startVal and endVal are still required on this path, and the trailing null fills the
            // marker slot.
            result = localConstructorRef!!.newInstance(
                localStartVal ?: throw Util.missingProperty("startVal", "startVal", reader),
                localEndVal ?: throw Util.missingProperty("endVal", "endVal", reader),
                localBezierPoint1,
                localBezierPoint2,
                mask,
                null
            )
        }
        // These properties are not parameters of either constructor, so they are set after
        // construction; the elvis keeps the constructed value when the key was absent.
        result.abs = localAbs ?: result.abs
        result.dataType = localDataType ?: result.dataType
        result.duration = tempFloat ?: result.duration
        result.interval = localInterval ?: result.interval
        result.loopCount = localLoopCount ?: result.loopCount
        // Applied by flag rather than by elvis, so that a JSON null can clear loopType.
        if (localLoopTypeChanged) {
            result.loopType = localLoopType
        }
        result.startTs = timeStamp ?: result.startTs
        result.type = localType ?: result.type
        return result
    }

    override fun toJson(writer: JsonWriter, value: FloatAnimationParams?) {
        // A null value is rejected before anything is written, leaving the writer untouched.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field name is written in the same order as options, including the nullable bezier
        // points and loopType.
        writer.beginObject()
        writer.name("startVal")
        startValAdapter.toJson(writer, value.startVal)
        writer.name("endVal")
        startValAdapter.toJson(writer, value.endVal)
        writer.name("bezierPoint1")
        bezierPoint1Adapter.toJson(writer, value.bezierPoint1)
        writer.name("bezierPoint2")
        bezierPoint1Adapter.toJson(writer, value.bezierPoint2)
        writer.name("abs")
        absAdapter.toJson(writer, value.abs)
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
