/*
 * Converts SessionConfig to and from a JSON object keyed "issvo", "cdcPfl", "cdcLvl" and
 * "persist_beauty" using Moshi adapters. Reading records which keys appeared in a bitmask, then
 * builds the object either directly or through a reflectively found constructor that applies
 * Kotlin defaults for missing keys. That constructor is cached in shared state across reads.
 * Writing emits all four keys every time.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SessionConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SessionConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("issvo",
      "cdcPfl",
      "cdcLvl",
      "persist_beauty")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isSpeedSelectionViewOpen")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "codecProfile")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "beautyPersistConfig")

  @Volatile
  private var constructorRef: Constructor<SessionConfig>? = null

  override fun fromJson(reader: JsonReader): SessionConfig {
    var isSpeedSelectionViewOpen: Boolean? = false
    var codecProfile: Int? = 0
    var codecLevel: Int? = 0
    var beautyPersistConfig: String? = null
    // Each key read clears its bit, and any bit still set tells the defaults constructor to use
    // that parameter's default. For example, with only "cdcPfl" present the mask is -1 and ~2,
    // which is 0xFFFFFFFD, so issvo, cdcLvl and persist_beauty take their defaults.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for this key throws rather than falling back to the default.
            isSpeedSelectionViewOpen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSpeedSelectionViewOpen",
                "issvo", reader)
          mask = mask and 0x00000001.inv()
        }
        1 -> {
            codecProfile = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codecProfile",
                "cdcPfl", reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
            codecLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codecLevel",
                "cdcLvl", reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          // Null is accepted here and still clears the bit, so an explicit null replaces any
          // default.
          beautyPersistConfig = stringAdapter.fromJson(reader)
          mask = mask and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals 0xfffffff0 only when all four low bits are cleared, meaning every key was seen. A
    // repeated key clears the same bit again, and its last value wins.
    if (mask == 0xfffffff0.toInt()) {
      // All parameters present, all non-optional check. Use the fast constructor.
      return SessionConfig(
          isSpeedSelectionViewOpen!!,
          codecProfile!!,
          codecLevel!!,
          beautyPersistConfig
      )
    } else {
      // When a constructor has optional parameters, we can't rely on the default Kotlin values and
      // have to use the one with the `mask` parameter instead.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:  SessionConfig::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The final null fills the marker parameter.
      return localConstructor.newInstance(
          isSpeedSelectionViewOpen,
          codecProfile,
          codecLevel,
          beautyPersistConfig,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SessionConfig?) {
    // A null value is rejected, so nullable writes need nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("issvo")
    booleanAdapter.toJson(writer, value.isSpeedSelectionViewOpen)
    writer.name("cdcPfl")
    intAdapter.toJson(writer, value.codecProfile)
    writer.name("cdcLvl")
    intAdapter.toJson(writer, value.codecLevel)
    writer.name("persist_beauty")
    stringAdapter.toJson(writer, value.beautyPersistConfig)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("SessionConfig").append(')')
  }
}
