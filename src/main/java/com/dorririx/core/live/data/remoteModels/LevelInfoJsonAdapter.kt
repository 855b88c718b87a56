/*
 * Converts LevelInfo to and from a JSON object with one "level" key using Moshi. fromJson reads
 * the string through stringAdapter and records in mask0 whether the key appeared. If it did,
 * LevelInfo is built directly; otherwise a defaults constructor is looked up once, cached in
 * constructorRef, and told by the mask to supply level itself. toJson writes the key every time.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.`internal`.Util

public class LevelInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LevelInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("level")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "level")

  @Volatile
  private var constructorRef: Constructor<LevelInfo>? = null

  public override fun fromJson(reader: JsonReader): LevelInfo {
    var level: String? = null
    // Bit 0 stays set only while "level" is unseen, so -1 means the key was absent and -2 means it
    // was present, even as a JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          level = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {} leaves mask0 at -1, so the reflective branch runs instead of this one.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LevelInfo(
        level = level
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<LevelInfo> = this.constructorRef ?:
          LevelInfo::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          level,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: LevelInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("level")
    stringAdapter.toJson(writer, value_.level)
    writer.endObject()
  }

  public override fun toString(): String {
    // 31 is the exact length: 21 for "GeneratedJsonAdapter(", 9 for "LevelInfo" and 1 for ')'.
    val result = StringBuilder(31)
        .append("GeneratedJsonAdapter(").append("LevelInfo").append(')')
        .toString()
    return result
  }
}
