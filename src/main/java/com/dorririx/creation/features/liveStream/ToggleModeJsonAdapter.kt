/*
 * Moshi adapter for ToggleMode in which both keys are optional. A single nullable string adapter
 * serves both fields, so a missing key, an explicit JSON null or an unknown key all still produce
 * a valid model. Unlike the Timer adapter, nothing is checked after the loop.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ToggleModeJsonAdapter(moshi: Moshi) : JsonAdapter<ToggleMode>() {
  private val options: JsonReader.Options = JsonReader.Options.of("on", "off")
  /**
   * This adapter is typed String?, so a JSON null decodes to null instead of throwing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "onFeatureValue")

  override fun fromJson(reader: JsonReader): ToggleMode {
    reader.beginObject()
    var onFeatureValue: String? = null
    var offFeatureValue: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> onFeatureValue = stringAdapter.fromJson(reader)
        1 -> offFeatureValue = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Keys that never appeared stay null, so {} decodes to ToggleMode(null, null).
    return ToggleMode(
        onFeatureValue = onFeatureValue,
        offFeatureValue = offFeatureValue
    )
  }

  override fun toJson(writer: JsonWriter, value_: ToggleMode?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("on")
    stringAdapter.toJson(writer, value_.onFeatureValue)
    writer.name("off")
    stringAdapter.toJson(writer, value_.offFeatureValue)
    writer.endObject()
  }

  override fun toString(): String = StringBuilder(32).apply {
    append("GeneratedJsonAdapter(").append("ToggleMode").append(')')
  }.toString()
}
