/*
 * Converts AnimatorMeta to and from JSON, storing the property id under targetId and
 * waitForComplete under complete. fromJson tracks only whether complete was seen, because it is
 * the one parameter with a default. clips has no default and is simply null when absent. Depending
 * on that one bit, fromJson calls the primary constructor or a cached defaults constructor.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnimatorMetaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnimatorMeta>() {
  private val options: JsonReader.Options = JsonReader.Options.of("targetId", "complete", "clips")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "waitForComplete")

  private val clipsAdapter: JsonAdapter<List<String?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "clips")

  @Volatile
  private var constructorRef: Constructor<AnimatorMeta>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AnimatorMeta").append(')')
  }

  override fun fromJson(reader: JsonReader): AnimatorMeta {
    var id: String? = null
    // False is only a placeholder here: when complete is absent, mask bit 1 stays set and the
    // defaults constructor ignores this value.
    var waitForComplete: Boolean? = false
    var clips: List<String?>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "targetId",
            reader)
        1 -> {
          // An explicit null for complete throws instead of falling back to the default.
          waitForComplete = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "waitForComplete", "complete", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          // Accepts a JSON null and null elements, and is not tracked in the mask.
          clips = clipsAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is -1 with only bit 1 cleared, meaning complete was present, so the !! below
    // cannot fail.
    if (mask0 == 0xfffffffd.toInt()) {
      return AnimatorMeta(
        id = id ?: throw Util.missingProperty("id", "targetId", reader),
        waitForComplete = waitForComplete!!,
        clips = clips
      )
    } else {
      // The mask Int and marker parameter types select the Kotlin constructor that substitutes
      // defaults for set bits; the null passed below fills the marker slot.
      val localConstructor = this.constructorRef ?: AnimatorMeta::class.java.getDeclaredConstructor(
          String::class.java, Boolean::class.javaPrimitiveType, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "targetId", reader),
          waitForComplete, clips,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AnimatorMeta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("targetId")
    stringAdapter.toJson(writer, value_.id)
    writer.name("complete")
    booleanAdapter.toJson(writer, value_.waitForComplete)
    writer.name("clips")
    clipsAdapter.toJson(writer, value_.clips)
    writer.endObject()
  }
}
