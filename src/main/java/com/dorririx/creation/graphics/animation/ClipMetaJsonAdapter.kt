/*
 * Reads and writes ClipMeta with Moshi's streaming reader and writer. fromJson sends each
 * recognised key's value to a String or AnimationParams adapter and skips unknown keys. It builds
 * the object only after the JSON object closes. toJson writes both fields in a fixed order.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClipMetaJsonAdapter(moshi: Moshi) : JsonAdapter<ClipMeta>() {
  /**
   * A key's position here is the index selectName returns: 0 fills id and 1 ("data") fills clip.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("", "data")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "")

  private val animationParamsAdapter: JsonAdapter<AnimationParams> =
      moshi.adapter(AnimationParams::class.java, emptySet(), "clip")

  override fun fromJson(reader: JsonReader): ClipMeta {
    var id: String? = null
    var clip: AnimationParams? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. An explicit JSON null for either field throws
      // at once.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("", "", reader)
        1 -> clip = animationParamsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("clip", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key never appeared, its local is still null, and that raises a missing-property error
    // because no default exists.
    return ClipMeta(
        id = id ?: throw Util.missingProperty("", "", reader),
        clip = clip ?: throw Util.missingProperty("clip", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ClipMeta?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("")
    stringAdapter.toJson(writer, value.id)
    writer.name("data")
    animationParamsAdapter.toJson(writer, value.clip)
    writer.endObject()
  }

  /**
   * Capacity 30 is the exact length: 21 characters of prefix, 8 of class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ClipMeta").append(')')
  }
}
