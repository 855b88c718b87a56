/*
 * Converts DuetConfig to and from a JSON object with Moshi. fromJson reads each known key through
 * a shared Boolean, Float or Int adapter and clears one bit of a mask per property found. If all
 * six were present it calls the primary constructor directly. Otherwise it calls Kotlin's
 * default-argument constructor through reflection, passing the mask so the absent properties take
 * their declared defaults. That reflective constructor is looked up once and cached, and toJson
 * always writes all six keys in a fixed order.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as JsonAdapterUtil

/** JSON adapter for [DuetConfig]. */
class DuetConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DuetConfig>() {
    /**
     * The position of each name is the index selectName returns, and index n pairs with mask bit n
     * in fromJson, so reordering this list means reordering the when branches and their masks too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "customDuetAllowed", "duetAllowed", "minDuetRecFrac",
        "minDuetRecDur", "minDuetRecDurCap", "showLargeSpeeds"
    )
    /**
     * One Boolean adapter serves all three boolean properties, and likewise the Int adapter serves
     * both int properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "customDuetAllowed")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "minDuetRecFrac")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "minDuetRecDur")

    /**
     * Filled lazily on the first partial object; if two threads race, each finds an equivalent
     * constructor, so the last write simply wins.
     */
    @Volatile
    private var constructorRef: Constructor<DuetConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DuetConfig)"

    override fun fromJson(reader: JsonReader): DuetConfig {
        var customDuetAllowed = false
        var duetAllowed = false
        var minDuetRecFrac = 0.0f
        var minDuetRecDur = 0
        var minDuetRecDurCap = 0
        var showLargeSpeedMode = false
        // All 32 bits start set; reading customDuetAllowed clears bit 0 (0xfffffffe), duetAllowed
        // bit 1, minDuetRecFrac bit 2, minDuetRecDur bit 3, minDuetRecDurCap bit 4 and
        // showLargeSpeedMode bit 5 (0xffffffdf).
        var bitMask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1 and are skipped together with their values, so extra
            // fields are ignored.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit JSON null throws rather than falling back to the default; only a
                // missing key gets the default.
                0 -> { customDuetAllowed = booleanAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("customDuetAllowed", "customDuetAllowed", reader); bitMask = bitMask and 0xfffffffe.toInt() }
                1 -> { duetAllowed = booleanAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("duetAllowed", "duetAllowed", reader); bitMask = bitMask and 0xfffffffd.toInt() }
                2 -> { minDuetRecFrac = floatAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("minDuetRecFrac", "minDuetRecFrac", reader); bitMask = bitMask and 0xfffffffb.toInt() }
                3 -> { minDuetRecDur = intAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("minDuetRecDur", "minDuetRecDur", reader); bitMask = bitMask and 0xfffffff7.toInt() }
                4 -> { minDuetRecDurCap = intAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("minDuetRecDurCap", "minDuetRecDurCap", reader); bitMask = bitMask and 0xffffffef.toInt() }
                // The error names both the Kotlin property and its differing JSON key,
                // showLargeSpeeds.
                5 -> { showLargeSpeedMode = booleanAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("showLargeSpeedMode", "showLargeSpeeds", reader); bitMask = bitMask and 0xffffffdf.toInt() }
            }
        }
        reader.endObject()

        // All properties were present; otherwise the set bits mark those left to their defaults.
        if (bitMask == -64) {
            // -64 is 0xffffffc0, meaning bits 0 to 5 are all cleared. If only minDuetRecFrac was
            // missing, the mask would be -64 with bit 2 set, which is -60, and control falls
            // through to the reflective path.
            return DuetConfig(
                customDuetAllowed = customDuetAllowed,
                duetAllowed = duetAllowed,
                minDuetRecFrac = minDuetRecFrac,
                minDuetRecDur = minDuetRecDur,
                minDuetRecDurCap = minDuetRecDurCap,
                showLargeSpeedMode = showLargeSpeedMode
            )
        }

        // The signature is the six property types, then the int mask, then the default-constructor
        // marker type, matching what Kotlin emits for a class with default arguments.
        val constructor = constructorRef
            ?: DuetConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                JsonAdapterUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // For each set bit the constructor uses the declared default and ignores the placeholder
        // local (false or 0) passed in that slot; the trailing null fills the marker parameter.
        return constructor.newInstance(
            customDuetAllowed,
            duetAllowed,
            minDuetRecFrac,
            minDuetRecDur,
            minDuetRecDurCap,
            showLargeSpeedMode,
            bitMask,
            null
        )
    }

    /**
     * A null value is rejected; callers needing null must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, config: DuetConfig?) {
        if (config == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("customDuetAllowed")
        booleanAdapter.toJson(writer, config.customDuetAllowed)
        writer.name("duetAllowed")
        booleanAdapter.toJson(writer, config.duetAllowed)
        writer.name("minDuetRecFrac")
        floatAdapter.toJson(writer, config.minDuetRecFrac)
        writer.name("minDuetRecDur")
        intAdapter.toJson(writer, config.minDuetRecDur)
        writer.name("minDuetRecDurCap")
        intAdapter.toJson(writer, config.minDuetRecDurCap)
        // The JSON key differs from the property name showLargeSpeedMode, mirroring the name read
        // in fromJson.
        writer.name("showLargeSpeeds")
        booleanAdapter.toJson(writer, config.showLargeSpeedMode)
        writer.endObject()
    }
}
