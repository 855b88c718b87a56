/*
 * Reads and writes a Translation as a JSON object with keys x, y and z, using one Moshi Double
 * adapter for all three values. Unknown keys are skipped. x and y are required and reject null. z
 * may be absent; a bit mask records whether it was read and chooses between the primary
 * constructor and a cached reflective defaults constructor.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TranslationJsonAdapter(moshi: Moshi) : JsonAdapter<Translation>() {
    /**
     * Index order (0 is x, 1 is y, 2 is z) must match the when branches; unmatched keys come back
     * as -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x",
            "y",
            "z")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "translateX")

    override fun toString(): String =
            StringBuilder(33).append("GeneratedJsonAdapter(").append("Translation")
            .append(')').toString()

    @Volatile
    private var constructorRef: Constructor<Translation>? = null
    override fun fromJson(reader: JsonReader): Translation {
        var translateZ: Double? = 0.0
        reader.beginObject()
        // Only bit 2 is ever cleared, by reading z, since z is the one parameter with a default.
        var mask: Int = -1
        var translateX: Double? = null
        var translateY: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 ->
                    translateX =
                            this.doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("translateX", "x", reader)
                1 ->
                    translateY =
                            this.doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("translateY", "y", reader)
                2 -> {
                    translateZ =
                            this.doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("translateZ", "z", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With z read, -1 with bit 2 cleared is 0xFFFFFFFB; for input {"x":1,"y":2} the mask stays
        // -1 and the else branch runs.
        return if (mask == 0xFFFFFFFB.toInt()) {
            Translation(
                    translateX = translateX ?:
                            throw Util.missingProperty("translateX", "x", reader),
                    translateY = translateY ?:
                            throw Util.missingProperty("translateY", "y", reader),
                    translateZ = translateZ!!
            )
        } else {
            val localConstructor: Constructor<Translation> = this.constructorRef ?:
            Translation::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Bit 2 still set tells the constructor to take z from its declared default, 0.0; an
            // absent x or y throws before the call.
            localConstructor.newInstance(
                    translateX ?: throw Util.missingProperty("translateX", "x", reader),
                    translateY ?: throw Util.missingProperty("translateY", "y", reader),
                    translateZ,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Translation?) {
        // Null is rejected here; callers that must write null need to wrap this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        this.doubleAdapter.toJson(writer, value_.translateX)
        writer.name("y")
        this.doubleAdapter.toJson(writer, value_.translateY)
        writer.name("z")
        this.doubleAdapter.toJson(writer, value_.translateZ)
        writer.endObject()
    }
}
