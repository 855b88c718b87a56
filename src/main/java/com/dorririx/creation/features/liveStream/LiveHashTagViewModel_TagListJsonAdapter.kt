/*
 * Moshi adapter that reads and writes TagList as a JSON object with one tags field, delegating the
 * string list to an adapter obtained from the supplied Moshi.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LiveHashTagViewModel_TagListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveHashTagViewModel.TagList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tags")

  private val tagsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("LiveHashTagViewModel.TagList").append(')')
    }

  override fun fromJson(reader: JsonReader): LiveHashTagViewModel.TagList {
    var tags: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is the tags name; if tags appears twice the last value wins, and a null value
      // throws.
      when (reader.selectName(options)) {
        0 -> tags = tagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
            "tags", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without a tags field throws here instead of producing a TagList.
    return LiveHashTagViewModel.TagList(
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: LiveHashTagViewModel.TagList?) {
    if (value == null) {
      // Null values are rejected; wrapping this adapter with nullSafe lets it write null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    tagsAdapter.toJson(writer, value.tags)
    writer.endObject()
  }
}
