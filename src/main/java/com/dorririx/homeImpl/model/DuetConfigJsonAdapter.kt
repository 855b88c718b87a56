/*
 * Converts between JSON objects and DuetConfig with Moshi. fromJson walks the object, matches six
 * known names through options and skips any other name, reads each value with the boolean, float
 * or int adapter, and clears one bit of a mask for each property it finds. When all six were
 * present it calls the primary constructor. Otherwise it calls the Kotlin default-argument
 * constructor, looked up once by reflection and cached, and passes the mask so absent properties
 * take their declared defaults. toJson writes all six names in a fixed order.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DuetConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DuetConfig>() {
    /**
     * Indexes here match the when branches in fromJson; the JSON name showLargeSpeeds maps to the
     * property showLargeSpeedMode, in both reading and writing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("customDuetAllowed",
            "duetAllowed", "minDuetRecFrac", "minDuetRecDur", "minDuetRecDurCap", "showLargeSpeeds")

    /**
     * One adapter serves all three boolean properties, and intAdapter likewise serves both int
     * properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            setOf(), "customDuetAllowed")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            setOf(), "minDuetRecFrac")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            setOf(), "minDuetRecDur")

    @Volatile
    private var cachedConstructor: Constructor<DuetConfig>? = null

    override fun fromJson(reader: JsonReader): DuetConfig {
        var customDuetAllowed = false
        var duetAllowed = false
        var minDuetRecFrac = 0.0f
        var minDuetRecDur = 0
        var minDuetRecDurCap = 0
        var showLargeSpeedMode = false
        // Every bit starts set, and bit i is cleared when the i-th constructor parameter is read,
        // so a bit still set means that parameter takes its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a known name throws a JsonDataException naming both the
                    // property and the JSON key; it does not fall back to the default.
                    customDuetAllowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customDuetAllowed",
                            "customDuetAllowed", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    duetAllowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duetAllowed",
                            "duetAllowed", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    minDuetRecFrac = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minDuetRecFrac",
                            "minDuetRecFrac", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    minDuetRecDur = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minDuetRecDur",
                            "minDuetRecDur", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    minDuetRecDurCap = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minDuetRecDurCap",
                            "minDuetRecDurCap", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    showLargeSpeedMode = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showLargeSpeedMode",
                            "showLargeSpeeds", reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // All six properties read: use the primary constructor; otherwise the synthetic one fills in defaults.
        return if (mask == 0xffffffc0.toInt()) {
            // Reached only when the six low mask bits are all cleared. Example: with only
            // duetAllowed and minDuetRecFrac present, mask is -1 & ~0x2 & ~0x4 = 0xfffffff9, not
            // 0xffffffc0, so the else branch runs and parameters 0, 3, 4 and 5 get their defaults.
            DuetConfig(
                    customDuetAllowed = customDuetAllowed,
                    duetAllowed = duetAllowed,
                    minDuetRecFrac = minDuetRecFrac,
                    minDuetRecDur = minDuetRecDur,
                    minDuetRecDurCap = minDuetRecDurCap,
                    showLargeSpeedMode = showLargeSpeedMode)
        } else {
            val localConstructor: Constructor<DuetConfig> = this.cachedConstructor ?: DuetConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Float::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // The trailing null fills the DefaultConstructorMarker slot. Locals for absent
            // properties are passed but ignored, because their mask bits are still set.
            localConstructor.newInstance(customDuetAllowed, duetAllowed, minDuetRecFrac, minDuetRecDur,
                    minDuetRecDurCap, showLargeSpeedMode, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: DuetConfig?) {
        // Null is rejected, so callers that want null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customDuetAllowed")
        booleanAdapter.toJson(writer, value.customDuetAllowed)
        writer.name("duetAllowed")
        booleanAdapter.toJson(writer, value.duetAllowed)
        writer.name("minDuetRecFrac")
        floatAdapter.toJson(writer, value.minDuetRecFrac)
        writer.name("minDuetRecDur")
        intAdapter.toJson(writer, value.minDuetRecDur)
        writer.name("minDuetRecDurCap")
        intAdapter.toJson(writer, value.minDuetRecDurCap)
        writer.name("showLargeSpeeds")
        booleanAdapter.toJson(writer, value.showLargeSpeedMode)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DuetConfig)"
    }
}
