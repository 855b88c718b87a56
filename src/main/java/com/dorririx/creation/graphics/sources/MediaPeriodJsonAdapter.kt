/*
 * Converts MediaPeriod to and from a JSON object keyed resourcesKey, loopCount, start and end.
 * fromJson reads the object once and clears one mask bit for each defaulted field it finds. The
 * final mask then chooses between the plain constructor and the Kotlin defaults constructor, which
 * is found by reflection once and kept in constructorRef. toJson always writes all four keys in a
 * fixed order.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class MediaPeriodJsonAdapter(moshi: Moshi) : JsonAdapter<MediaPeriod>() {

    /**
     * Each name's index is the value selectName returns below, so this order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resourcesKey", "loopCount", "start", 
        "end")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "resourcesKey")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "loopCount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "start")

    @Volatile
    private var constructorRef: Constructor<MediaPeriod>? = null

    override fun fromJson(reader: JsonReader): MediaPeriod {
        var resourcesKey: String? = null
        // These zero placeholders only matter once their key is read. When a key is missing, its
        // mask bit stays set and the defaults constructor ignores the placeholder.
        var loopCount: Int? = 0
        var start: Long? = 0L
        var end: Long? = 0L
        // Bit i stands for constructor parameter i, and a set bit means its default is used, so -1
        // starts with every default in effect.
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
          resourcesKey = stringAdapter.fromJson(reader)
          if (resourcesKey == null) {
            throw Util.unexpectedNull("resourcesKey",
                    "resourcesKey", reader)
          }
        }
                1 -> {
          loopCount = intAdapter.fromJson(reader)
          if (loopCount == null) {
            throw Util.unexpectedNull("loopCount", "loopCount", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
                2 -> {
          start = longAdapter.fromJson(reader)
          if (start == null) {
            throw Util.unexpectedNull("start", "start", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
                3 -> {
          end = longAdapter.fromJson(reader)
          if (end == null) {
            throw Util.unexpectedNull("end", "end", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
            }
        }
        reader.endObject()
        // 0xfffffff1 is -1 with bits 1, 2 and 3 cleared, meaning loopCount, start and end were all
        // present. For example, omitting end leaves 0xfffffff9, so the reflective path runs and
        // end becomes -1.
        if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly

            @Suppress("UNCHECKED_CAST")
            return MediaPeriod(
                    resourcesKey ?: throw Util.missingProperty("resourcesKey",
                            "resourcesKey", reader),
                    loopCount as Int,
                    start as Long,
                    end as Long
            )
        } else {
      // Reflectively invoke the synthetic defaults constructor

            @Suppress("RemoveExplicitTypeArguments")
            val localConstructor: Constructor<MediaPeriod> = this.constructorRef ?:
                    MediaPeriod::class.java.getDeclaredConstructor(String::class.java, 
                            Int::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, 
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the defaults constructor which arguments to replace. resourcesKey has
            // no default, so on both paths an absent key fails instead of passing null.
            return localConstructor.newInstance(
                    resourcesKey ?: throw Util.missingProperty("resourcesKey",
                            "resourcesKey", reader),
                    loopCount,
                    start,
                    end,
                    mask0,
            /* DefaultConstructorMarker */ null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MediaPeriod?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }

        writer.beginObject()
        writer.name("resourcesKey")
        stringAdapter.toJson(writer, value_.resourcesKey)
        writer.name("loopCount")
        intAdapter.toJson(writer, value_.loopCount)
        writer.name("start")
        longAdapter.toJson(writer, value_.start)
        writer.name("end")
        longAdapter.toJson(writer, value_.end)
        writer.endObject()
    }

    override fun toString(): String {
        // 33 is the exact length of the built text, so the builder never grows.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("MediaPeriod").append(')')
        }
    }
}
