/*
 * Converts BeautyData to and from a JSON object whose keys are "id" and "def_val", which map to
 * the identifier and intensity properties. Reading walks the object key by key, hands each value
 * to a String or Float adapter taken from the Moshi instance, and skips any other key. Reading
 * fails if either key is missing or holds null. Writing emits both keys, in the same order.
 */
package com.dorririx.creation.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BeautyDataJsonAdapter(moshi: Moshi) : JsonAdapter<BeautyData>() {
  /**
   * selectName returns an index into this list, so 0 is "id" and 1 is "def_val"; reordering the
   * names changes which branch handles which key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "def_val")

  private val identifierAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "identifier")

  private val intensityAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "intensity")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("BeautyData").append(')') }

  override fun fromJson(reader: JsonReader): BeautyData {
    reader.beginObject()
    var identifier: String? = null
    var intensity: Float? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          identifier = identifierAdapter.fromJson(reader)
          // An explicit JSON null is reported here as an unexpected null, naming both the property
          // and the JSON key.
          if (identifier == null) {
            throw Util.unexpectedNull("identifier", "id", reader)
          }
        }
        1 -> {
          intensity = intensityAdapter.fromJson(reader)
          if (intensity == null) {
            throw Util.unexpectedNull("intensity", "def_val", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null, which is reported as a missing property
    // instead.
    return BeautyData(
        identifier = identifier ?: throw Util.missingProperty("identifier", "id", reader),
        intensity = intensity ?: throw Util.missingProperty("intensity", "def_val", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BeautyData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    identifierAdapter.toJson(writer, value_.identifier)
    writer.name("def_val")
    intensityAdapter.toJson(writer, value_.intensity)
    writer.endObject()
  }
}
