/*
 * Converts ViewCountResponseModel to and from a JSON object with "data" and "gsc" keys. fromJson
 * hands the nested object to the ViewCountResponseData adapter obtained from Moshi and the integer
 * to a nullable Int adapter. Only data has a default, so only data owns a bit in mask0. When data
 * was read, the constructor is called directly; otherwise a cached defaults constructor is found
 * by reflection and applies the default. toJson writes both keys in that order.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.`internal`.Util

public class ViewCountResponseModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<ViewCountResponseModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "gsc")

  private val nullableViewCountResponseDataAdapter:
      JsonAdapter<ViewCountResponseData?> = moshi.adapter(ViewCountResponseData::class.java,
      emptySet(), "data")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "gsc")

  @Volatile
  private var constructorRef: Constructor<ViewCountResponseModel>? = null

  public override fun fromJson(reader: JsonReader): ViewCountResponseModel {
    var data: ViewCountResponseData? = null
    var gsc: Int? = null
    // gsc has no default, so it has no mask bit, and a missing "gsc" simply leaves it null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableViewCountResponseDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // A repeated key overwrites the earlier value, since each match just reassigns the local.
        1 -> gsc = nullableIntAdapter.fromJson(reader)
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
      return ViewCountResponseModel(
        data = data,
        gsc = gsc
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ViewCountResponseModel> = this.constructorRef ?:
          ViewCountResponseModel::class.java.getDeclaredConstructor(ViewCountResponseData::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          data,
          gsc,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ViewCountResponseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableViewCountResponseDataAdapter.toJson(writer, value_.data)
    writer.name("gsc")
    nullableIntAdapter.toJson(writer, value_.gsc)
    writer.endObject()
  }

  public override fun toString(): String {
    // 44 is 21 for "GeneratedJsonAdapter(", 22 for "ViewCountResponseModel" and 1 for ')'.
    val result = StringBuilder(44)
        .append("GeneratedJsonAdapter(").append("ViewCountResponseModel").append(')')
        .toString()
    return result
  }
}
