/*
 * Converts TenorResponseDto to and from a JSON object with a "results" array of ResultDto and a
 * "next" string, each handled by its own Moshi adapter. fromJson clears one mask bit per key read
 * and picks either the direct or the default-filling constructor from the result. toJson writes
 * both keys.
 */
package com.dorririx.homeImpl.giflist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TenorResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TenorResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("results", "next")

  private val resultListAdapter: JsonAdapter<List<ResultDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ResultDto::class.java), emptySet(),
      "results")

  private val nextAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "next")

  @Volatile
  private var cachedConstructor: Constructor<TenorResponseDto>? = null

  override fun fromJson(reader: JsonReader): TenorResponseDto {
    reader.beginObject()
    var results: List<ResultDto>? = null
    var next: String? = null
    // Bit 0 tracks results and bit 1 tracks next; a set bit means keep the default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          results = resultListAdapter.fromJson(reader)
          if (results == null) {
            throw Util.unexpectedNull("results", "results", reader)
          }
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          next = nextAdapter.fromJson(reader)
          // "next": null is an error, not a request for the "0.0" default.
          if (next == null) {
            throw Util.unexpectedNull("next", "next", reader)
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
    // 0xFFFFFFFC is -1 with bits 0 and 1 cleared, meaning both keys were read.
    if (mask0 == 0xFFFFFFFC.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TenorResponseDto(
          results = results as List<ResultDto>,
          next = next as String
      )
    } else {
      // Example: {"results":[]} leaves mask0 = 0xFFFFFFFD, so this constructor keeps the given
      // empty list and substitutes "0.0" for next.
      val localConstructor: Constructor<TenorResponseDto> = this.cachedConstructor ?:
          TenorResponseDto::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.cachedConstructor = it
          }
      return localConstructor.newInstance(
          results,
          next,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TenorResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output always carries both keys, so reading it back takes the direct branch.
    writer.beginObject()
    writer.name("results")
    resultListAdapter.toJson(writer, value_.results)
    writer.name("next")
    nextAdapter.toJson(writer, value_.next)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TenorResponseDto").append(')') }
}
