/*
 * Reads and writes AVToggleMeta as a JSON object keyed by eid, w, h, sct and isUpdate. fromJson
 * collects values by name and skips unknown keys. It throws on an explicit null or a missing
 * required key. When both defaulted fields were read, it calls the constructor directly; otherwise
 * it uses the Kotlin default-argument constructor, found by reflection once and cached in
 * constructorRef.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AVToggleMetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AVToggleMeta>() {

    /**
     * Indices 0 to 4 of this list are the cases matched in fromJson.
     */
    private val options = JsonReader.Options.of("eid", "w", "h", "sct", "isUpdate")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "eid")

    /**
     * Shared by w, h and sct.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "w")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isUpdate")

    @Volatile
    private var constructorRef: Constructor<AVToggleMeta>? = null

    override fun fromJson(reader: JsonReader): AVToggleMeta {
        var eid: String? = null
        var w: Int? = null
        var h: Int? = null
        var sct: Int = 0
        var isUpdate: Boolean = false
        // All bits start set; bit 0x8 stands for sct and bit 0x10 for isUpdate, and a bit that
        // stays set means that field takes its default.
        var mask: Int = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options, and a repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> eid = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("eid", "eid", reader)
                1 -> w = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("w", "w", reader)
                2 -> h = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("h", "h", reader)
                3 -> {
                    sct = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sct", "sct", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    isUpdate = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isUpdate", "isUpdate", reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Clearing bits 0x8 and 0x10 from -1 gives -25, so both defaulted fields were read and no
        // defaults are needed. For example, JSON with sct but no isUpdate leaves mask at -9 and
        // takes the else branch.
        if (mask == -25) {
            return AVToggleMeta(
                eid = eid ?: throw Util.missingProperty("eid", "eid", reader),
                w = w ?: throw Util.missingProperty("w", "w", reader),
                h = h ?: throw Util.missingProperty("h", "h", reader),
                sct = sct,
                isUpdate = isUpdate
            )
        } else {
            val localConstructor: Constructor<AVToggleMeta> =
                constructorRef ?: AVToggleMeta::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.java,
                    Int::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

            // A set bit in mask makes the constructor ignore the passed value, so a missing sct
            // becomes ViewScaleType.BEST_FIT.ordinal rather than the local 0.
            return localConstructor.newInstance(
                eid ?: throw Util.missingProperty("eid", "eid", reader),
                w ?: throw Util.missingProperty("w", "w", reader),
                h ?: throw Util.missingProperty("h", "h", reader),
                sct,
                isUpdate,
                mask,
                null
            )
        }
    }

    /**
     * Writes all five fields in a fixed order, even those equal to their defaults.
     */
    override fun toJson(writer: JsonWriter, value_: AVToggleMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("eid")
        stringAdapter.toJson(writer, value_.eid)

        writer.name("w")
        intAdapter.toJson(writer, value_.w)

        writer.name("h")
        intAdapter.toJson(writer, value_.h)

        writer.name("sct")
        intAdapter.toJson(writer, value_.sct)

        writer.name("isUpdate")
        booleanAdapter.toJson(writer, value_.isUpdate)

        writer.endObject()
    }

    /**
     * 34 is the exact length of the built text.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("AVToggleMeta").append(')')
    }
}
