/*
 * Converts between JSON objects and AVMediaListItemResponse values using Moshi. fromJson walks the
 * object's keys and matches each against a fixed table of seven JSON names. The five text fields
 * go through one shared String adapter and the two numeric fields through one Int adapter. Once
 * the object closes, it builds the response and fails if any field never appeared. toJson writes
 * all seven fields back under the same JSON names. Several Kotlin properties differ from their
 * JSON keys: imageUrl comes from "thUrl", mediaType from "ty" and contentType from "media_type".
 */
package com.dorririx.creation.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AVMediaListItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AVMediaListItemResponse>() {
  /**
   * The position of each name is the index selectName returns, so this order must match the branch
   * numbers in fromJson; for example "media_type" is index 5 and ends up in contentType.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "thUrl",
      "ty",
      "video",
      "resolution",
      "media_type",
      "scaleType")

  /**
   * This single String adapter decodes and encodes id, thUrl, ty, video and resolution.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Built on the primitive int class and shared by media_type and scaleType.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "contentType")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AVMediaListItemResponse").append(')')
      }

  /**
   * A local that is still null means its key has not been seen yet, which lets a missing key
   * (reported after the loop) be told apart from an explicit JSON null (reported at once).
   */
  override fun fromJson(reader: JsonReader): AVMediaListItemResponse {
    var id: String? = null
    var imageUrl: String? = null
    var mediaType: String? = null
    var videoUrl: String? = null
    var videoReso: String? = null
    var contentType: Int? = null
    var scaleType: Int? = null
    reader.beginObject()
    // Keys may arrive in any order; if a key repeats, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // A key that is present with a null value fails here immediately rather than at
          // construction.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          imageUrl = stringAdapter.fromJson(reader)
          if (imageUrl == null) {
            throw Util.unexpectedNull("imageUrl", "thUrl", reader)
          }
        }
        2 -> {
          mediaType = stringAdapter.fromJson(reader)
          if (mediaType == null) {
            throw Util.unexpectedNull("mediaType", "ty", reader)
          }
        }
        3 -> {
          videoUrl = stringAdapter.fromJson(reader)
          if (videoUrl == null) {
            throw Util.unexpectedNull("videoUrl", "video", reader)
          }
        }
        4 -> {
          videoReso = stringAdapter.fromJson(reader)
          if (videoReso == null) {
            throw Util.unexpectedNull("videoReso", "resolution", reader)
          }
        }
        5 -> {
          contentType = intAdapter.fromJson(reader)
          if (contentType == null) {
            throw Util.unexpectedNull("contentType", "media_type", reader)
          }
        }
        6 -> {
          scaleType = intAdapter.fromJson(reader)
          if (scaleType == null) {
            throw Util.unexpectedNull("scaleType", "scaleType", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unmatched name and its value must both be consumed, or the next selectName would
          // meet the stray value where it expects a key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any local still null here means its key never appeared; e.g. an object without "scaleType"
    // throws missingProperty naming scaleType.
    return AVMediaListItemResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "thUrl", reader),
        mediaType = mediaType ?: throw Util.missingProperty("mediaType", "ty", reader),
        videoUrl = videoUrl ?: throw Util.missingProperty("videoUrl", "video", reader),
        videoReso = videoReso ?: throw Util.missingProperty("videoReso", "resolution", reader),
        contentType = contentType ?: throw Util.missingProperty("contentType", "media_type",
            reader),
        scaleType = scaleType ?: throw Util.missingProperty("scaleType", "scaleType", reader)
    )
  }

  /**
   * A null value is rejected outright instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: AVMediaListItemResponse?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Every field is written, always in the same order as the options table, although fromJson
      // accepts any order.
      writer.beginObject()
      writer.name("id")
      stringAdapter.toJson(writer, value_.id)
      writer.name("thUrl")
      stringAdapter.toJson(writer, value_.imageUrl)
      writer.name("ty")
      stringAdapter.toJson(writer, value_.mediaType)
      writer.name("video")
      stringAdapter.toJson(writer, value_.videoUrl)
      writer.name("resolution")
      stringAdapter.toJson(writer, value_.videoReso)
      writer.name("media_type")
      intAdapter.toJson(writer, value_.contentType)
      writer.name("scaleType")
      intAdapter.toJson(writer, value_.scaleType)
      writer.endObject()
  }
}
