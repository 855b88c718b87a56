/*
 * Reads and writes SelectedFxData as a JSON object with keys cat_id, sub_cat_id and fx_id, mapping
 * each to the matching property through one shared nullable string adapter.
 */
package com.dorririx.creation.fx

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SelectedFxDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SelectedFxData>() {
  /**
   * Option indexes 0, 1 and 2 follow this key order, which the when in fromJson relies on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cat_id", "sub_cat_id",
      "fx_id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "parentCatId")

  override fun fromJson(reader: JsonReader): SelectedFxData {
    var parentCatId: String? = null
    var subCatId: String? = null
    // Any key left out stays null, so {"fx_id":"a"} yields only fxId set.
    var fxId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> parentCatId = stringAdapter.fromJson(reader)
        1 -> subCatId = stringAdapter.fromJson(reader)
        2 -> fxId = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SelectedFxData(
        parentCatId = parentCatId,
        subCatId = subCatId,
        fxId = fxId
    )
  }

  override fun toJson(writer: JsonWriter, value: SelectedFxData?) {
    // A null object throws instead of writing JSON null; null ids inside the object are still
    // written.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cat_id")
    stringAdapter.toJson(writer, value.parentCatId)
    writer.name("sub_cat_id")
    stringAdapter.toJson(writer, value.subCatId)
    writer.name("fx_id")
    stringAdapter.toJson(writer, value.fxId)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SelectedFxData").append(')')
    }
}
