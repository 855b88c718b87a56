/*
 * Reads and writes RTMConfig as a JSON object with the string keys token and userHashId. One
 * String adapter handles both values. Parsing fills nullable locals and requires both before
 * constructing, and writing emits token before userHashId.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RTMConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RTMConfig>() {
  /**
   * selectName maps index 0 to token, 1 to userHashId and -1 to any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "userHashId")

  private val tokenAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "token")

  override fun fromJson(reader: JsonReader): RTMConfig {
    var token: String? = null
    var userHashId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = tokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        // A JSON null here throws unexpectedNull rather than leaving the field unset.
        1 -> userHashId = tokenAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("userHashId", "userHashId", reader)
        else -> {
          // On -1 the name is still unread, so skipName must come before skipValue to consume
          // both.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys that never appeared, as in an object holding only token, fail with missingProperty.
    return RTMConfig(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        userHashId = userHashId ?: throw Util.missingProperty("userHashId", "userHashId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RTMConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    tokenAdapter.toJson(writer, value_.token)
    writer.name("userHashId")
    tokenAdapter.toJson(writer, value_.userHashId)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("RTMConfig").append(')')
  }
}
