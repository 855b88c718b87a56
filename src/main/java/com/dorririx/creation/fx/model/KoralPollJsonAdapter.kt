/*
 * Moshi adapter for KoralPoll with a single optional key. fromJson clears bit 0 of the mask when
 * enabled is read. It then either calls the constructor directly or calls the cached
 * default-argument constructor through reflection, which applies the declared default. toJson
 * always writes the key.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as JsonAdapterUtil

class KoralPollJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KoralPoll>() {

    private val options = JsonReader.Options.of("enabled")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "enabled"
    )

    @Volatile
    private var constructorRef: Constructor<KoralPoll>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(KoralPoll)"
    }

    override fun fromJson(reader: JsonReader): KoralPoll {
        // The false here is only a placeholder: when the key is absent, bit 0 stays set and the
        // reflective constructor substitutes the declared default true instead.
        var enabled = false
        var bitMask: Int = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws rather than yielding the default.
                    enabled = booleanAdapter.fromJson(reader)
                        ?: throw JsonAdapterUtil.unexpectedNull(
                            "enabled",
                            "enabled",
                            reader
                        )
                    bitMask = bitMask and 0xfffffffe.toInt()
                }
            }
        }

        reader.endObject()

        // The property was present; otherwise the default constructor fills it in.
        if (bitMask == 0xfffffffe.toInt()) {

            return KoralPoll(
                enabled
            )
        }

        val constructor =
            constructorRef ?: KoralPoll::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                JsonAdapterUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // Reached only with the mask still at -1 (bit 0 set), so the result has enabled equal to
        // true whatever the local holds.
        return constructor.newInstance(
            enabled,
            bitMask,
            null
        )
    }

    /**
     * Null input throws; wrap with nullSafe() to allow null.
     */
    override fun toJson(writer: JsonWriter, value_: KoralPoll?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.endObject()
    }
}
