/*
 * Reads and writes MyRectF as a JSON object keyed bottom, left, right and top. fromJson starts
 * every field at 0 and clears one bit of a mask for each key it reads. When all four keys were
 * present it calls the plain constructor, and otherwise it calls the Kotlin defaults constructor
 * with that mask. toJson always writes the four keys in that fixed order through the one shared
 * float adapter. The reflected constructor, cached across calls, is the only state the adapter
 * keeps.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class MyRectFJsonAdapter(moshi: Moshi) : JsonAdapter<MyRectF>() {
  /**
   * The index order here is what the when branches match on: 0 bottom, 1 left, 2 right, 3 top.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bottom", "left", "right", "top")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "bottom")

  /**
   * Volatile so that a constructor looked up on one thread is seen by the others; if two threads
   * race, the lookup simply runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<MyRectF>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("MyRectF").append(')')
  }

  override fun fromJson(reader: JsonReader): MyRectF {
    var bottom: Float? = 0F
    var left: Float? = 0F
    var right: Float? = 0F
    var top: Float? = 0F
    reader.beginObject()
    // Starts with all bits set, and each key read clears its own bit, so a bit still set means
    // that key was absent. For example, with only left and top present the mask is -1 and ~2 and
    // ~8 = -11, which leaves bits 0 and 2 set for bottom and right.
    var mask0 = -1
    while (reader.hasNext()) {
      // Unknown keys are skipped; if a key repeats, the last value read wins.
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null throws here instead of keeping 0, so a key may be absent but
            // never null.
            bottom = floatAdapter.fromJson(reader) ?: throw unexpectedNull("bottom", "bottom", reader)
            mask0 = mask0 and 1.inv()
        }
        1 -> {
            left = floatAdapter.fromJson(reader) ?: throw unexpectedNull("left", "left", reader)
            mask0 = mask0 and 2.inv()
        }
        2 -> {
            right = floatAdapter.fromJson(reader) ?: throw unexpectedNull("right", "right", reader)
            mask0 = mask0 and 4.inv()
        }
        3 -> {
            top = floatAdapter.fromJson(reader) ?: throw unexpectedNull("top", "top", reader)
            mask0 = mask0 and 8.inv()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 is -1 with its low four bits cleared, meaning all four keys were read.
    if (mask0 == -16) {
        @Suppress("UNCHECKED_CAST")
        return MyRectF(
            bottom = bottom as Float,
            left = left as Float,
            right = right as Float,
            top = top as Float
        )
    } else {
        // Some properties were absent: use the synthetic defaults constructor with the presence mask.
        val localConstructor: Constructor<MyRectF> = this.constructorRef
            ?: MyRectF::class.java.getDeclaredConstructor(
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Each set mask bit tells the defaults constructor to replace that argument with the
        // declared default; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            bottom,
            left,
            right,
            top,
            mask0,
            null
        )
    }

  }

  /**
   * A null value throws, so a caller that needs null output must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: MyRectF?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bottom")
    floatAdapter.toJson(writer, value_.bottom)
    writer.name("left")
    floatAdapter.toJson(writer, value_.left)
    writer.name("right")
    floatAdapter.toJson(writer, value_.right)
    writer.name("top")
    floatAdapter.toJson(writer, value_.top)
    writer.endObject()
  }
}
