/*
 * Converts Offset to and from a JSON object keyed x, y and z. fromJson keeps each value null until
 * its key is read and then requires all three. A missing key throws missingProperty and an
 * explicit null throws unexpectedNull, and both errors name the property and its JSON key. toJson
 * writes x, y and z in that order.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class OffsetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Offset>() {
  /**
   * Index 0 is x, 1 is y and 2 is z, which match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "z")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "offsetX")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Offset").append(')')
  }

  override fun fromJson(reader: JsonReader): Offset {
    // Null here means the key has not been seen yet, because Offset declares no defaults.
    var offsetX: Float? = null
    var offsetY: Float? = null
    var offsetZ: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and unknown keys are skipped.
      when (reader.selectName(options)) {
        0 -> offsetX = floatAdapter.fromJson(reader) ?: throw unexpectedNull("offsetX", "x", reader)
        1 -> offsetY = floatAdapter.fromJson(reader) ?: throw unexpectedNull("offsetY", "y", reader)
        2 -> offsetZ = floatAdapter.fromJson(reader) ?: throw unexpectedNull("offsetZ", "z", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run only after the whole object is consumed; for example, {"x":1,"y":2} fails
    // here for offsetZ with key z.
    return Offset(
        offsetX = offsetX ?: throw missingProperty("offsetX", "x", reader),
        offsetY = offsetY ?: throw missingProperty("offsetY", "y", reader),
        offsetZ = offsetZ ?: throw missingProperty("offsetZ", "z", reader)
    )
  }

  /**
   * A null value throws, so nullable output needs nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Offset?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x")
    floatAdapter.toJson(writer, value_.offsetX)
    writer.name("y")
    floatAdapter.toJson(writer, value_.offsetY)
    writer.name("z")
    floatAdapter.toJson(writer, value_.offsetZ)
    writer.endObject()
  }
}
