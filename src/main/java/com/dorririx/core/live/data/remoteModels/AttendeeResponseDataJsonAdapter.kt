/*
 * Reads and writes AttendeeResponseData as a JSON object with a single items field, delegating the
 * list and its elements to the adapter Moshi supplies for List of AttendeeModel. fromJson clears
 * bit 0 of mask0 when items is present, then picks between the plain constructor and a cached,
 * reflectively found defaults constructor.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttendeeResponseDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttendeeResponseData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val nullableListOfAttendeeModelAdapter: JsonAdapter<List<AttendeeModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AttendeeModel::class.java),
      emptySet(), "attendeeList")

  @Volatile
  private var constructorRef: Constructor<AttendeeResponseData>? = null

  /**
   * Capacity 42 counts 21 prefix characters, 20 of AttendeeResponseData and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AttendeeResponseData").append(')') }

  override fun fromJson(reader: JsonReader): AttendeeResponseData {
    var attendeeList: List<AttendeeModel>? = null
    reader.beginObject()
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          attendeeList = nullableListOfAttendeeModelAdapter.fromJson(reader)
          // Clearing bit 0 records that the only defaulted parameter was supplied, even when its
          // JSON value was null.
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
    // With items absent, mask0 stays -1 and bit 0 stays set, so the defaults constructor fills
    // attendeeList with its default null.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AttendeeResponseData(
          attendeeList = attendeeList
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AttendeeResponseData> = this.constructorRef ?:
          AttendeeResponseData::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          attendeeList,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AttendeeResponseData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Always emits the items name; the list adapter decides how a null list is written.
    writer.beginObject()
    writer.name("items")
    nullableListOfAttendeeModelAdapter.toJson(writer, value_.attendeeList)
    writer.endObject()
  }
}
