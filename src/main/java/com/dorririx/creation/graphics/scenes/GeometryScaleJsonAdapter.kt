/*
 * Reads and writes GeometryScale as a JSON object with keys x, y and z, using one shared Double
 * adapter. fromJson matches names by index, skips unknown keys, rejects explicit nulls, requires x
 * and y, and defaults a missing z to 1.0. toJson always writes all three keys and throws on a null
 * value.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GeometryScaleJsonAdapter(moshi: Moshi) : JsonAdapter<GeometryScale>() {

  private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "z")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      kotlin.collections.emptySet(), "scaleX")

  override fun fromJson(reader: JsonReader): GeometryScale {
    var scaleX: Double? = null
    var scaleY: Double? = null
    var scaleZ: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The index follows the options order: 0 is x, 1 is y, 2 is z, and -1 is an unknown key. A
      // repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> scaleX = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("scaleX", "x", reader)
        1 -> scaleY = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("scaleY", "y", reader)
        2 -> scaleZ = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("scaleZ", "z", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"x":2,"y":3} gives GeometryScale(2.0, 3.0, 1.0), while {"x":2} throws
    // missingProperty for y.
    return GeometryScale(
        scaleX = scaleX ?: throw Util.missingProperty("scaleX", "x", reader),
        scaleY = scaleY ?: throw Util.missingProperty("scaleY", "y", reader),
        scaleZ = scaleZ ?: 1.0
    )
  }

  override fun toJson(writer: JsonWriter, value: GeometryScale?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x")
    doubleAdapter.toJson(writer, value.scaleX)
    writer.name("y")
    doubleAdapter.toJson(writer, value.scaleY)
    writer.name("z")
    doubleAdapter.toJson(writer, value.scaleZ)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("GeometryScale").append(')')
}
}
