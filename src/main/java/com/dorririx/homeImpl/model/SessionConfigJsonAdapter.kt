/*
 * Converts SessionConfig to and from a JSON object with four short keys, each handled by a
 * delegate adapter from Moshi. Reading records every value found, clears one mask bit per key and
 * skips unknown keys. With all four keys present it uses the plain constructor. Otherwise it uses
 * the defaults constructor, so missing properties keep their declared defaults. Writing emits all
 * four keys in option order.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SessionConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionConfig>() {
    /**
     * The indexes 0 to 3 returned by selectName follow this order and must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("issvo", "cdcPfl", "cdcLvl",
            "persist_beauty")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isSpeedSelectionViewOpen")

    /**
     * Serves both codecProfile and codecLevel.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "codecProfile")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "beautyPersistConfig")

    @Volatile
    private var constructorCache: Constructor<SessionConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SessionConfig)"

    override fun fromJson(reader: JsonReader): SessionConfig {
        // This false is only a placeholder; when issvo is absent, the defaults constructor
        // supplies true instead.
        var isSpeedSelectionViewOpen: Boolean? = false
        var codecProfile: Int? = 0
        var codecLevel: Int? = 0
        var beautyPersistConfig: String? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for issvo, cdcPfl or cdcLvl throws; only persist_beauty accepts
                    // null.
                    isSpeedSelectionViewOpen =
                            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSpeedSelectionViewOpen",
                            "issvo", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    codecProfile =
                            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codecProfile", "cdcPfl", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    codecLevel =
                            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codecLevel", "cdcLvl", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    beautyPersistConfig = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                -1 -> {
                    // The name is not in options, so the name and its value are both skipped,
                    // keeping the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 are all cleared, so every key was read and the !! calls
        // below cannot fail.
        return if (mask0 == 0xfffffff0.toInt()) {
            SessionConfig(
                    isSpeedSelectionViewOpen = isSpeedSelectionViewOpen!!,
                    codecProfile = codecProfile!!,
                    codecLevel = codecLevel!!,
                    beautyPersistConfig = beautyPersistConfig)
        } else {
            // Example: {"cdcPfl":5} leaves the mask at 0xfffffffd, giving isSpeedSelectionViewOpen
            // true, codecProfile 5, codecLevel 0 and beautyPersistConfig null.
            val localConstructor: Constructor<SessionConfig> = this.constructorCache ?:
            SessionConfig::class.java.getDeclaredConstructor(Boolean::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorCache = it
            }
            // mask0 tells the constructor which arguments to replace with defaults, and the last
            // null is its required marker argument.
            localConstructor.newInstance(isSpeedSelectionViewOpen, codecProfile, codecLevel, beautyPersistConfig,
                    mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SessionConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as options.
        writer.name("issvo")
        booleanAdapter.toJson(writer, value_.isSpeedSelectionViewOpen)
        writer.name("cdcPfl")
        intAdapter.toJson(writer, value_.codecProfile)
        writer.name("cdcLvl")
        intAdapter.toJson(writer, value_.codecLevel)
        writer.name("persist_beauty")
        stringAdapter.toJson(writer, value_.beautyPersistConfig)
        writer.endObject()
    }
}
