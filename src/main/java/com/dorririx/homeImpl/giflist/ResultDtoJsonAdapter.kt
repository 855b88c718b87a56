/*
 * Converts ResultDto to and from a JSON object whose "media" key holds an array of MediaDto, with
 * the elements handled by the list adapter Moshi supplies. fromJson skips unknown keys. Whether
 * "media" appeared decides between the direct constructor and a cached reflective one that applies
 * the default.
 */
package com.dorririx.homeImpl.giflist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResultDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResultDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("media")

  private val mediaListAdapter: JsonAdapter<List<MediaDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MediaDto::class.java), emptySet(),
      "media")

  @Volatile
  private var cachedConstructor: Constructor<ResultDto>? = null

  override fun fromJson(reader: JsonReader): ResultDto {
    reader.beginObject()
    var media: List<MediaDto>? = null
    // Bit 0 stays set until "media" is read; 0xFFFFFFFE below is -1 with only that bit cleared.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          media = mediaListAdapter.fromJson(reader)
          // An explicit "media": null throws rather than becoming the default list.
          if (media == null) {
            throw Util.unexpectedNull("media", "media", reader)
          }
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xFFFFFFFE.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ResultDto(
          media = media as List<MediaDto>
      )
    } else {
      // Example: {} leaves mask0 = -1, so bit 0 tells this constructor to use the default for
      // media, and the null argument is ignored.
      val localConstructor: Constructor<ResultDto> = this.cachedConstructor ?:
          ResultDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.cachedConstructor = it
          }
      return localConstructor.newInstance(
          media,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ResultDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Always writes "media", even for an empty list, giving {"media":[]}.
    writer.beginObject()
    writer.name("media")
    mediaListAdapter.toJson(writer, value_.media)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ResultDto").append(')') }
}
