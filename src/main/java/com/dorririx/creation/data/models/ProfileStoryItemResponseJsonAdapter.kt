/*
 * Reads and writes ProfileStoryItemResponse as a JSON object whose keys "id" and "thUrl" are both
 * required non-null strings. fromJson accepts the keys in any order and ignores unknown ones. It
 * checks for missing fields only after the object closes. toJson always writes both keys.
 */
package com.dorririx.creation.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProfileStoryItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileStoryItemResponse>() {
  /**
   * Index 0 is "id" and index 1 is "thUrl", matching the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "thUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ProfileStoryItemResponse").append(')')
      }

  override fun fromJson(reader: JsonReader): ProfileStoryItemResponse {
    var id: String? = null
    var imageUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // A key present with a JSON null fails immediately with unexpectedNull, separately from
          // the missing-key check below.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          imageUrl = stringAdapter.fromJson(reader)
          if (imageUrl == null) {
            throw Util.unexpectedNull("imageUrl", "thUrl", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips both the unknown name and its value so the loop stays aligned on keys.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example {"id":"a"} reaches here with imageUrl null and throws missingProperty for
    // imageUrl/thUrl.
    return ProfileStoryItemResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "thUrl", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProfileStoryItemResponse?) {
      // A null value is rejected instead of being written as JSON null.
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      stringAdapter.toJson(writer, value_.id)
      writer.name("thUrl")
      stringAdapter.toJson(writer, value_.imageUrl)
      writer.endObject()
  }
}
