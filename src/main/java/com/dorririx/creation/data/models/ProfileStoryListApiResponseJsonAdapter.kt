/*
 * Reads and writes ProfileStoryListApiResponse. Unlike the item adapter, neither field is
 * required, so a missing key and an explicit JSON null both yield null. Each list element is
 * decoded by Moshi's adapter for ProfileStoryItemResponse, so one item lacking id or thUrl fails
 * the whole response.
 */
package com.dorririx.creation.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProfileStoryListApiResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileStoryListApiResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list", "next")

  /**
   * newParameterizedType builds the full List<ProfileStoryItemResponse> type, since
   * List::class.java alone carries no element type.
   */
  private val listAdapter: JsonAdapter<List<ProfileStoryItemResponse>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProfileStoryItemResponse::class.java), emptySet(), "list")

  private val nextUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "nextUrl")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ProfileStoryListApiResponse").append(')')
      }

  override fun fromJson(reader: JsonReader): ProfileStoryListApiResponse {
    var list: List<ProfileStoryItemResponse>? = null
    var nextUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There are no null checks here, so a JSON null simply leaves the field null.
        0 -> list = listAdapter.fromJson(reader)
        1 -> nextUrl = nextUrlAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} yields a response with both fields null.
    return ProfileStoryListApiResponse(
        list = list,
        nextUrl = nextUrl
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProfileStoryListApiResponse?) {
      // A null response is rejected; nullable fields inside it are still allowed.
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      // Both keys are always passed to the writer, and whether a null value appears in the output
      // is left to the writer's settings.
      writer.name("list")
      listAdapter.toJson(writer, value_.list)
      writer.name("next")
      nextUrlAdapter.toJson(writer, value_.nextUrl)
      writer.endObject()
  }
}
