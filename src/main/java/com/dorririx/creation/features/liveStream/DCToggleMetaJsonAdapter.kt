/*
 * Reads and writes DCToggleMeta as a JSON object with one key, sct. If sct is present it must be a
 * non-null number, or Util.unexpectedNull throws. If it is absent, its mask bit stays set and the
 * class default is applied through a cached reflective constructor. Unknown keys are skipped.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DCToggleMetaJsonAdapter(moshi: Moshi) : JsonAdapter<DCToggleMeta>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sct")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "sct")

    @Volatile
    private var constructorRef: Constructor<DCToggleMeta>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("DCToggleMeta").append(')') }

    override fun fromJson(reader: JsonReader): DCToggleMeta {
        // This 0 is only a placeholder. When sct is absent it is still passed, but it is ignored
        // because mask bit 0 stays set.
        var sct: Int = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sct = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("sct", "sct", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means reading sct cleared bit 0. An empty object {} leaves mask0 at -1 and
        // takes the reflective branch.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DCToggleMeta(
                    sct = sct
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<DCToggleMeta> = this.constructorRef ?:
                    DCToggleMeta::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // The arguments are sct, the mask and null for the marker, matching the three
            // parameter types looked up above.
            return localConstructor.newInstance(
                    sct,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DCToggleMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sct")
        intAdapter.toJson(writer, value_.sct)
        writer.endObject()
    }
}
