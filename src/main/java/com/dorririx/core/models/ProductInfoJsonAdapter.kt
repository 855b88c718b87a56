/*
 * Reads and writes ProductInfo for Moshi. ProductInfo has no fields, so reading discards every
 * entry of the object and writing emits an empty object.
 */
package com.dorririx.core.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ProductInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductInfo>() {
  /**
   * With an empty option list, selectName never finds a match, so every key falls to the else
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): ProductInfo {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        else -> {
          // selectName returns -1 without consuming the name, so skipName and then skipValue drop
          // the whole pair before the next hasNext check.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductInfo()
  }

  override fun toJson(writer: JsonWriter, value_: ProductInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ProductInfo").append(')')
    }
}
