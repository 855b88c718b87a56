/*
 * Converts UniqueRandomOperation to and from a JSON object with keys type, lower and upper.
 * fromJson requires type and records in a bitmask which of lower and upper were read. With both
 * present it calls the primary constructor directly. Otherwise it calls Kotlin's default-argument
 * constructor, found once by reflection and cached, so missing values take the class's defaults.
 * toJson writes all three keys.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as JsonAdapterUtil

class UniqueRandomOperationJsonAdapter(moshi: Moshi) : JsonAdapter<UniqueRandomOperation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "lower", "upper")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "lower")

    /**
     * Volatile so a constructor looked up on one thread is seen by others; concurrent first calls
     * may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<UniqueRandomOperation>? = null

    override fun toString(): String {
        val string = StringBuilder(43).append("GeneratedJsonAdapter(").append("UniqueRandomOperation")
        string.append(')')
        return string.toString()
    }

    override fun fromJson(reader: JsonReader): UniqueRandomOperation {
        var type: kotlin.String? = null
        // These start at 0 only to fit the nullable types; whether a key was read is tracked by
        // mask, not by these values.
        var lower: kotlin.Int? = 0
        var upper: kotlin.Int? = 0
        // All bits start set. Bit 1 (value 2) is cleared when lower is read and bit 2 (value 4)
        // when upper is read, and a set bit tells the default-argument constructor to use that
        // parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val i = reader.selectName(options)
            if (i != -1) {
                if (i==0) {
                    type = this.stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw JsonAdapterUtil.unexpectedNull("type", "type", reader)
                    }
                } else {
                    if (i==1) {
                        lower = this.intAdapter.fromJson(reader)
                        if (lower == null) {
                            throw JsonAdapterUtil.unexpectedNull("lower", "lower", reader)
                        }
                        mask = mask and 2.inv()
                    } else {
                        if (i==2) {
                            upper = this.intAdapter.fromJson(reader)
                            if (upper == null) {
                                throw JsonAdapterUtil.unexpectedNull("upper", "upper", reader)
                            }
                            mask = mask and 4.inv()
                        }
                    }
                }
            } else {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // -7: both lower and upper were present, so no defaults are needed
        if (mask == -7) {
            return UniqueRandomOperation(
                    lower = lower!!,
                    type  = type ?: throw JsonAdapterUtil.missingProperty("type", "type", reader),
                    upper = upper!!)
        } else {
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // This is the default-argument constructor's parameter list: the three declared
                // parameters, then the int mask and the marker type. It has to change whenever the
                // class's constructor parameters do.
                val paramArray = arrayOf<Class<*>?>(String::class.java,
                        Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!, JsonAdapterUtil.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = UniqueRandomOperation::class.java.getDeclaredConstructor(*paramArray)
                this.constructorRef = constructorRef
            }

            // With only lower present, mask is -3 (-1 with bit 1 cleared), so bit 2 stays set and
            // upper takes its default. type has no default, so its bit is not consulted.
            var result = constructorRef.newInstance(type ?: throw JsonAdapterUtil.missingProperty("type", "type", reader),
                        lower, upper, mask, null)
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: UniqueRandomOperation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.stringAdapter.toJson(writer, value_!!.type)
        writer.name("lower")
        this.intAdapter.toJson(writer, value_!!.lower)
        writer.name("upper")
        this.intAdapter.toJson(writer, value_!!.upper)
        writer.endObject()
    }
}
