/*
 * Converts RTCConfig to and from a JSON object with keys token and userCommId, handing each value
 * to a Moshi adapter for its type. fromJson gathers the fields into nullable locals and builds the
 * object after endObject, while toJson writes both keys in a fixed order.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RTCConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RTCConfig>() {
  /**
   * selectName returns an index into this list, so 0 means token and 1 means userCommId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "userCommId")

  private val tokenAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "token")

  private val userCommIdAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "userCommId")

  override fun fromJson(reader: JsonReader): RTCConfig {
    var token: String? = null
    var userCommId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key fails at once with unexpectedNull.
        0 -> token = tokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        1 -> userCommId = userCommIdAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("userCommId", "userCommId", reader)
        else -> {
          // Unrecognized keys are skipped together with their values, so extra fields don't fail
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that is absent from the object, rather than null, raises missingProperty here.
    return RTCConfig(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        userCommId = userCommId ?: throw Util.missingProperty("userCommId", "userCommId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RTCConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    tokenAdapter.toJson(writer, value_.token)
    writer.name("userCommId")
    userCommIdAdapter.toJson(writer, value_.userCommId)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("RTCConfig").append(')')
  }
}
