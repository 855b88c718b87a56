/*
 * Converts MediaDto to and from a JSON object keyed "tinygif" and "gif" through one shared GifDto
 * adapter. fromJson tracks the keys it finds in a bit mask and uses that to choose a constructor.
 * toJson always writes both keys.
 */
package com.dorririx.homeImpl.giflist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MediaDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MediaDto>() {
  /**
   * Index 0 is "tinygif" and 1 is "gif" in fromJson's branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tinygif", "gif")

  private val gifDtoAdapter: JsonAdapter<GifDto> = moshi.adapter(GifDto::class.java,
      emptySet(), "tinyGif")

  @Volatile
  private var cachedConstructor: Constructor<MediaDto>? = null

  override fun fromJson(reader: JsonReader): MediaDto {
    reader.beginObject()
    var tinyGif: GifDto? = null
    var gif: GifDto? = null
    // All bits start set, meaning use the default; bit 0 tracks tinyGif and bit 1 tracks gif, so
    // 0xFFFFFFFC below means both were read.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tinyGif = gifDtoAdapter.fromJson(reader)
          // A key present with a JSON null fails here instead of falling back to the default.
          if (tinyGif == null) {
            throw Util.unexpectedNull("tinyGif", "tinygif", reader)
          }
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          gif = gifDtoAdapter.fromJson(reader)
          if (gif == null) {
            throw Util.unexpectedNull("gif", "gif", reader)
          }
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xFFFFFFFC.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MediaDto(
          tinyGif = tinyGif as GifDto,
          gif = gif as GifDto
      )
    } else {
      // Example: with only "gif" present, mask0 ends as 0xFFFFFFFD; the set bit 0 makes this
      // constructor take tinyGif's default and ignore the null passed for it.
      val localConstructor: Constructor<MediaDto> = this.cachedConstructor ?:
          MediaDto::class.java.getDeclaredConstructor(GifDto::class.java, GifDto::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.cachedConstructor = it
          }
      return localConstructor.newInstance(
          tinyGif,
          gif,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MediaDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tinygif")
    gifDtoAdapter.toJson(writer, value_.tinyGif)
    writer.name("gif")
    gifDtoAdapter.toJson(writer, value_.gif)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("MediaDto").append(')') }
}
