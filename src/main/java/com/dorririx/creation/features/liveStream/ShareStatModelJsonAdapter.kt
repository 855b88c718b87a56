/*
 * Converts ShareStatModel to and from a JSON object with Moshi. fromJson reads title with a
 * non-null String adapter and shareCardInsights with a List adapter for DisplayStatModel elements.
 * It skips other keys and builds the model once the object ends. Both fields are required: a JSON
 * null fails while reading, and an absent key fails at construction. toJson writes the two keys in
 * that order.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ShareStatModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShareStatModel>() {
  /**
   * selectName returns index 0 for title and 1 for shareCardInsights, matching the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "shareCardInsights")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Built from a parameterized List type, so Moshi resolves an adapter for the DisplayStatModel
   * elements.
   */
  private val listAdapter: JsonAdapter<List<DisplayStatModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DisplayStatModel::class.java),
      emptySet(), "displayStatModels")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ShareStatModel").append(')') }

  override fun fromJson(reader: JsonReader): ShareStatModel {
    reader.beginObject()

    var title: String? = null
    var displayStatModels: List<DisplayStatModel>? = null
    // A repeated key overwrites the earlier value. An empty list is accepted, since only null is
    // rejected.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
            "title", reader)
        1 -> displayStatModels = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayStatModels",
            "shareCardInsights", reader)
      }
    }
    reader.endObject()
    return ShareStatModel(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        displayStatModels = displayStatModels ?: throw Util.missingProperty("displayStatModels",
            "shareCardInsights", reader)
    )
  }

  /**
   * A null model throws instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ShareStatModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("shareCardInsights")
    listAdapter.toJson(writer, value_.displayStatModels)
    writer.endObject()
  }
}
