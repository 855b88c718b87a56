/*
 * Converts ViewCountResponseData to and from a JSON object keyed "vwct". fromJson reads a non-null
 * Long through longAdapter and clears bit 0 of mask0 when the key is seen. It then calls the
 * constructor directly. If the key was missing, it instead reflectively calls a cached defaults
 * constructor, so the class default of 1 applies. toJson writes the count every time.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.`internal`.Util

public class ViewCountResponseDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ViewCountResponseData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("vwct")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "count")

  @Volatile
  private var constructorRef: Constructor<ViewCountResponseData>? = null

  public override fun fromJson(reader: JsonReader): ViewCountResponseData {
    // 0L is only a placeholder. It reaches the constructor only while bit 0 is still set, and then
    // the constructor uses the default instead.
    var count: Long? = 0L
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for "vwct" is rejected here instead of falling back to the default, so
          // only a missing key yields 1.
          count = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("count", "vwct", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ViewCountResponseData(
        count = count as Long
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ViewCountResponseData> = this.constructorRef ?:
          ViewCountResponseData::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          count,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ViewCountResponseData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vwct")
    longAdapter.toJson(writer, value_.count)
    writer.endObject()
  }

  public override fun toString(): String {
    val result = StringBuilder(43)
        .append("GeneratedJsonAdapter(").append("ViewCountResponseData").append(')')
        .toString()
    return result
  }
}
