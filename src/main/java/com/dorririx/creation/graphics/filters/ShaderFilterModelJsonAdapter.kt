/*
 * Converts ShaderFilterModel to and from JSON objects with Moshi. It matches the four keys by
 * index, skips unknown ones and records in a bitmask which keys were present. When all four were
 * seen it calls the constructor directly. Otherwise it calls Kotlin's synthetic defaults
 * constructor, found by reflection once and cached, so absent fields take their declared defaults.
 * toJson always writes all four keys.
 */
package com.dorririx.creation.graphics.filters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

public class ShaderFilterModelJsonAdapter(moshi: Moshi) : JsonAdapter<ShaderFilterModel>() {
    /**
     * The order gives the indices 0..3 matched in fromJson, and bit n of mask0 belongs to the key
     * at index n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vertShaderMain", "fragShaderMain", "vertShaderArgs", "fragShaderArgs")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "vertShaderMain")
    private val setOfStringAdapter: JsonAdapter<Set<String>?> = moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "fragShaderArgs")

    @Volatile
    private var cachedConstructor: Constructor<ShaderFilterModel>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ShaderFilterModel").append(')')
    }

    override fun fromJson(reader: JsonReader): ShaderFilterModel {
        var vertShaderMain: String? = null
        var fragShaderMain: String? = null
        var vertShaderArgs: String? = null
        var fragShaderArgs: Set<String>? = null
        // Bits stay set for constructor parameters that were absent from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped together with their values.
                    reader.skipValue()
                }

                0 -> {
                    vertShaderMain = stringAdapter.fromJson(reader)
                    // Cleared even for an explicit JSON null, so null is passed as given rather
                    // than replaced by the default.
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    fragShaderMain = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    vertShaderArgs = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    fragShaderArgs = setOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }

        reader.endObject()
        // -16 is -1 with the low four bits cleared, meaning every key appeared. Example: if only
        // vertShaderMain is present, mask0 stays at -2 and the other three use their defaults.
        // Every default in ShaderFilterModel is null, so both paths give the same field values.
        if (mask0 == -16) {
            return ShaderFilterModel(vertShaderMain, fragShaderMain, vertShaderArgs, fragShaderArgs)
        } else {
            // Cached in a volatile field; concurrent first calls may both look it up, with the
            // same result either way.
            val localConstructor: Constructor<ShaderFilterModel> = this.cachedConstructor
                ?: ShaderFilterModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        String::class.java, Set::class.java, Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.cachedConstructor = it }

            // The trailing null fills the marker parameter that identifies the synthetic
            // constructor.
            return localConstructor.newInstance(vertShaderMain, fragShaderMain, vertShaderArgs, fragShaderArgs, mask0, null) as ShaderFilterModel
        }
    }

    override fun toJson(writer: JsonWriter, value: ShaderFilterModel?) {
        if (value == null) {
            // Null is rejected, so the adapter must be wrapped with nullSafe() to write it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("vertShaderMain")
            stringAdapter.toJson(writer, value.vertShaderMain)
            writer.name("fragShaderMain")
            stringAdapter.toJson(writer, value.fragShaderMain)
            writer.name("vertShaderArgs")
            stringAdapter.toJson(writer, value.vertShaderArgs)
            writer.name("fragShaderArgs")
            setOfStringAdapter.toJson(writer, value.fragShaderArgs)
            writer.endObject()
        }
    }
}
