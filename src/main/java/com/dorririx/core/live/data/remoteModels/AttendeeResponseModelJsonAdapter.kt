/*
 * Reads and writes AttendeeResponseModel as a JSON object with data and gsc fields, handing data
 * to the AttendeeResponseData adapter and gsc to a nullable Int adapter. Only data has a default,
 * so mask0 tracks just bit 0. fromJson falls back to a cached reflective defaults constructor when
 * data is absent.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttendeeResponseModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttendeeResponseModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "gsc")

  private val nullableAttendeeResponseDataAdapter: JsonAdapter<AttendeeResponseData?> =
      moshi.adapter(AttendeeResponseData::class.java, emptySet(), "data")

  /**
   * gsc has no default, so an absent gsc is passed as null directly and never touches mask0.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "gsc")

  @Volatile
  private var constructorRef: Constructor<AttendeeResponseModel>? = null

  /**
   * Capacity 43 is 21 prefix characters, 21 of AttendeeResponseModel and one parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AttendeeResponseModel").append(')') }

  override fun fromJson(reader: JsonReader): AttendeeResponseModel {
    var data: AttendeeResponseData? = null
    var gsc: Int? = null
    reader.beginObject()
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableAttendeeResponseDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> gsc = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"gsc":1} leaves mask0 at -1, so the reflective path runs;
    // {"data":null,"gsc":1} clears bit 0 and takes this direct path.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AttendeeResponseModel(
          data = data,
          gsc = gsc
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AttendeeResponseModel> = this.constructorRef ?:
          AttendeeResponseModel::class.java.getDeclaredConstructor(AttendeeResponseData::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The boxed gsc, the mask and a null marker follow data, matching the parameter types looked
      // up above.
      return localConstructor.newInstance(
          data,
          gsc,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AttendeeResponseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableAttendeeResponseDataAdapter.toJson(writer, value_.data)
    writer.name("gsc")
    nullableIntAdapter.toJson(writer, value_.gsc)
    writer.endObject()
  }
}
