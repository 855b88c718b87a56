/*
 * Converts Rotation to and from a JSON object keyed x, y and z, reading every value through one
 * shared double adapter. fromJson holds each value as null until its key appears and then requires
 * all three. A missing key throws missingProperty and an explicit null throws unexpectedNull, each
 * naming the property and its JSON key. toJson always writes x, y and z in that order.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RotationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Rotation>() {
  /**
   * Index 0 is x, 1 is y and 2 is z, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "z")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "rotationX")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Rotation").append(')')
  }

  override fun fromJson(reader: JsonReader): Rotation {
    // Null marks a key not yet read, since Rotation has no default values.
    var rotationX: Double? = null
    var rotationY: Double? = null
    var rotationZ: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the last value wins, and names outside x, y and z are skipped with their
      // values.
      when (reader.selectName(options)) {
        0 -> rotationX = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("rotationX", "x", reader)
        1 -> rotationY = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("rotationY", "y", reader)
        2 -> rotationZ = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("rotationZ", "z", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checked only after endObject; for example, {"y":0.5,"z":1} fails here for rotationX with key
    // x.
    return Rotation(
        rotationX = rotationX ?: throw missingProperty("rotationX", "x", reader),
        rotationY = rotationY ?: throw missingProperty("rotationY", "y", reader),
        rotationZ = rotationZ ?: throw missingProperty("rotationZ", "z", reader)
    )
  }

  /**
   * A null value throws, so writing null requires wrapping this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Rotation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x")
    doubleAdapter.toJson(writer, value_.rotationX)
    writer.name("y")
    doubleAdapter.toJson(writer, value_.rotationY)
    writer.name("z")
    doubleAdapter.toJson(writer, value_.rotationZ)
    writer.endObject()
  }
}
