/*
 * Reads and writes KoralPoll as a JSON object with the single boolean key "enabled". fromJson
 * records which properties appeared in a bitmask. When all of them did, it calls the primary
 * constructor. Otherwise it hands the mask to KoralPoll's defaults constructor, which it finds by
 * reflection and caches, so absent keys take their Kotlin default. toJson always writes the key.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KoralPollJsonAdapter(moshi: Moshi) : JsonAdapter<KoralPoll>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(),
            "enabled")

    @Volatile
    private var constructorCache: Constructor<KoralPoll>? = null

    override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("KoralPoll").append(')')
        }

    override fun fromJson(reader: JsonReader): KoralPoll {
        // This is only a placeholder: when the key is absent, bit 0 of mask stays set and the
        // defaults constructor ignores this value.
        var enabled: Boolean? = false
        reader.beginObject()
        // With all bits set, every property starts out as missing; only bit 0 is used here.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enabled = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                    // Clear bit 0: "enabled" was present, so its default is not used
                    mask = mask and 0x00000001.inv()
                }
                -1 -> {
                    // Keys other than "enabled" are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 is -1 with bit 0 cleared, so "enabled" was read. For example, {"enabled":false} gives
        // mask -2 and KoralPoll(false), while {} keeps -1, takes the else branch and yields
        // enabled = true.
        if (mask == -2) {
            return KoralPoll(
                    enabled = enabled!!
            )
        } else {
            // Missing fields: go through the synthetic defaults constructor
            val localConstructor: Constructor<KoralPoll>? = this.constructorCache
            // The constructor is looked up once and kept in the volatile field; threads racing
            // here find the same constructor, so a repeated lookup does no harm.
            val constructor: Constructor<KoralPoll> = localConstructor ?: KoralPoll::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
                this@KoralPollJsonAdapter.constructorCache = this
            }
            // The trailing null fills the marker parameter.
            return constructor.newInstance(
                    enabled,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: KoralPoll?) {
        if (value == null) {
            // To write null, the adapter must be wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.endObject()
    }
}
