/*
 * Reads and writes TrendAudioOverlayData as a JSON object whose keys name, id and url are all
 * required strings. fromJson gathers the values into locals, skips unknown keys and builds the
 * object after endObject. toJson writes the three keys in that same order.
 */
package com.dorririx.creation.features.trending

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrendAudioOverlayDataJsonAdapter(moshi: Moshi) : JsonAdapter<TrendAudioOverlayData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "url")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun fromJson(reader: JsonReader): TrendAudioOverlayData {
    reader.beginObject()
    var name: String? = null
    var audioId: String? = null
    var audioUrl: String? = null
    while (reader.hasNext()) {
      // Indexes follow the options table: 0 is name, 1 is id and 2 is url, while -1 is any other
      // key, which is skipped along with its value.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null fails here with unexpectedNull, whereas an absent key is caught below
          // with missingProperty.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        1 -> {
          audioId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioId", "id",
              reader)
        }
        2 -> {
          audioUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioUrl", "url",
              reader)
        }
      }
    }
    reader.endObject()
    // A repeated key overwrites the earlier value, so the last occurrence wins.
    return TrendAudioOverlayData(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        audioId = audioId ?: throw Util.missingProperty("audioId", "id", reader),
        audioUrl = audioUrl ?: throw Util.missingProperty("audioUrl", "url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TrendAudioOverlayData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("id")
    stringAdapter.toJson(writer, value.audioId)
    writer.name("url")
    stringAdapter.toJson(writer, value.audioUrl)
    writer.endObject()
  }

  /**
   * The capacity of 43 matches the result: 21 characters for the prefix, 21 for the type name and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("TrendAudioOverlayData").append(')') }
}
