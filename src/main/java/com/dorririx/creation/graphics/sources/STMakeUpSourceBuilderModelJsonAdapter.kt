/*
 * Maps STMakeUpSourceBuilderModel to a JSON object with keys makeUp, id and resourcesKey. fromJson
 * first builds the instance from makeUp, the only constructor value that JSON supplies. It calls
 * the constructor directly when makeUp was present and uses the cached reflective defaults
 * constructor otherwise. It then assigns id and resourcesKey onto the instance, but only those
 * that were read. toJson always writes all three keys.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class STMakeUpSourceBuilderModelJsonAdapter(moshi: Moshi) : JsonAdapter<STMakeUpSourceBuilderModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("makeUp", "id", "resourcesKey")

    /**
     * It is built as a map of String to boxed Float, matching the shape of mTypeStrengthMap.
     */
    private val mapAdapter: JsonAdapter<Map<String, Float>?> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, 
        String::class.java, Float::class.javaObjectType), emptySet(), "mTypeStrengthMap")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val resourcesKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "resourcesKey")

    @Volatile
    private var constructorRef: Constructor<STMakeUpSourceBuilderModel>? = null

    override fun fromJson(reader: JsonReader): STMakeUpSourceBuilderModel {
        var mTypeStrengthMap: Map<String, Float>? = null
        var id:String? = null
        var resourcesKey:String? = null
        // A plain flag is enough for resourcesKey because it is assigned after construction and
        // never passed to a constructor.
        var resourcesKeySet = false
        // Bit 0 is modelType and bit 1 is mTypeStrengthMap. modelType is never read, so mask0 ends
        // as either -1 or 0xfffffffd.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // There is no null check because mTypeStrengthMap is nullable, and the bit is
                    // cleared even when the value read is null.
                    mTypeStrengthMap = mapAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                1 -> {
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                2 -> {
                    resourcesKey = resourcesKeyAdapter.fromJson(reader)
                    resourcesKeySet = true
                }
            }
        }
        reader.endObject()

        val instance: STMakeUpSourceBuilderModel
        // For example, {"makeUp":{}} clears bit 1 and takes this branch. {"id":"a"} keeps -1, so
        // the reflective call below gives modelType "STMakeup" and a null map.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            instance = STMakeUpSourceBuilderModel(
                mTypeStrengthMap = mTypeStrengthMap
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor

            @Suppress("RemoveExplicitTypeArguments")
            val localConstructor: Constructor<STMakeUpSourceBuilderModel> = this.constructorRef ?:
            STMakeUpSourceBuilderModel::class.java.getDeclaredConstructor(String::class.java, 
                    Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // Passing null for modelType does no harm, because bit 0 is always set and tells the
            // constructor to use its default.
            val newInstance = localConstructor.newInstance(null, mTypeStrengthMap, mask0,
                null)
            instance = newInstance
        }
        return instance.apply {
            this.id = id ?: this.id
            if (resourcesKeySet) {
                this.resourcesKey = resourcesKey
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: STMakeUpSourceBuilderModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }

        writer.beginObject()
        writer.name("makeUp")
        mapAdapter.toJson(writer, value_.mTypeStrengthMap)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("resourcesKey")
        resourcesKeyAdapter.toJson(writer, value_.resourcesKey)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("STMakeUpSourceBuilderModel").append(')')
        }
    }
}
