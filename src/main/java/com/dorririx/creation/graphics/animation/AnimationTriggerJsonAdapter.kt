/*
 * Reads and writes AnimationTrigger as a JSON object with the keys id, playerIndex and confidence.
 * fromJson uses a bitmask to record which optional keys appeared. It then calls either the primary
 * constructor or a cached defaults constructor that fills in the missing values. toJson writes the
 * three keys back in a fixed order.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnimationTriggerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnimationTrigger>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "playerIndex", "confidence")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "playerIndex")

  private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "confidence")

  @Volatile
  private var constructorRef: Constructor<AnimationTrigger>? = null

  /**
   * Capacity 38 equals the length of the built text: 21 prefix characters, 16 for the name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AnimationTrigger").append(')')
  }

  override fun fromJson(reader: JsonReader): AnimationTrigger {
    var id: String? = null
    var playerIndex: Int? = null
    var confidence: Float? = null
    // All bits start set; reading playerIndex clears bit 1 and reading confidence clears bit 2,
    // even when the value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> {
          playerIndex = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          confidence = floatAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 has bits 1 and 2 clear, so both optional keys were present. Example: id and
    // playerIndex alone give 0xfffffffd, with bit 2 still set, so the else branch lets confidence
    // take its default.
    if (mask0 == 0xfffffff9.toInt()) {
      return AnimationTrigger(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        playerIndex = playerIndex,
        confidence = confidence
      )
    } else {
      // Cached in the volatile field so reflection runs once; the trailing mask Int and marker
      // types select the Kotlin constructor that substitutes defaults, and the null passed below
      // fills the marker slot.
      val localConstructor = this.constructorRef ?:
          AnimationTrigger::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaObjectType, Float::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          playerIndex,
          confidence,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AnimationTrigger?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("playerIndex")
    intAdapter.toJson(writer, value_.playerIndex)
    writer.name("confidence")
    floatAdapter.toJson(writer, value_.confidence)
    writer.endObject()
  }
}
