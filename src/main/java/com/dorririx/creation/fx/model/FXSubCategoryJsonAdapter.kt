/*
 * Reads and writes FXSubCategory as a JSON object whose short wire keys, such as "ty", "lb" and
 * "u", map onto its nine constructor parameters. fromJson reads the object once into locals. For
 * each of the four parameters that have defaults, it also clears a bit in mask0. It then calls the
 * constructor directly, or through a cached default-argument constructor if any of those four keys
 * was absent.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class FXSubCategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FXSubCategory>() {
  /**
   * selectName returns an index into this list, and the when branches in fromJson switch on that
   * index, so a new key must be appended here and given its own branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "identifier", "ty",
      "lb", "featType", "allowMask", "custom", "u", "parentId")

  /**
   * Shared by name, identifier, ty and featType; a JSON null read through it is turned into
   * unexpectedNull by each caller.
   */
  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private val labelAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "label")

  private val allowedModesAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "allowedModes")

  private val updatedTimeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "updatedTime")

  /**
   * Set lazily on the first read that needs defaults; with no lock, parallel first reads may each
   * look it up, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<FXSubCategory>? = null

  override fun toString(): String = "GeneratedJsonAdapter(FXSubCategory)"

  override fun fromJson(reader: JsonReader): FXSubCategory {
    var name: String? = null
    var identifier: String? = null
    var type: String? = null
    var label: String? = null
    var fxType: String? = null
    // Placeholders only: if the key is absent its mask bit stays set, and the constructor then
    // uses the declared default instead of this zero.
    var allowedModes: Int? = 0
    var customData: String? = null
    var updatedTime: Long? = 0L
    var parentCategoryId: String? = null
    // Bit i set means constructor parameter i takes its default; type, fxType, allowedModes and
    // updatedTime are parameters 2, 4, 5 and 7.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> identifier = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id","identifier",
            reader)
        2 -> {
          type = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "ty", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> label = labelAdapter.fromJson(reader)
        4 -> {
          fxType = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fxType", "featType", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          allowedModes = allowedModesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowedModes",
              "allowMask", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> customData = labelAdapter.fromJson(reader)
        7 -> {
          updatedTime = updatedTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedTime",
              "u", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> parentCategoryId = labelAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // 0xffffff4b is -1 with bits 2, 4, 5 and 7 cleared, so equality means all four defaulted keys
    // were read; a missing name or identifier throws missingProperty on either path.
    @Suppress("UNCHECKED_CAST")
    if (mask0 == 0xffffff4b.toInt()) {
      // All parameters with defaults are provided, let's go fast!!
      return FXSubCategory(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          id = identifier ?: throw Util.missingProperty("id", "identifier", reader),
          type = type as String,
          label = label,
          fxType = fxType as String,
          allowedModes = allowedModes!!,
          customData = customData,
          updatedTime = updatedTime!!,
          parentCategoryId = parentCategoryId
      )
    } else {
      // Example: JSON without "u" leaves bit 7 set, so mask0 is 0xffffffcb, this branch runs, and
      // updatedTime takes its default. The argument types are the nine parameters, then the int
      // mask, then the marker.
      val localConstructor: Constructor<FXSubCategory> = this.constructorRef ?:
          FXSubCategory::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              String::class.java, Long::class.javaPrimitiveType, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          identifier ?: throw Util.missingProperty("id", "identifier", reader),
          type,
          label,
          fxType,
          allowedModes,
          customData,
          updatedTime,
          parentCategoryId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FXSubCategory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine keys are written, so this output read back by fromJson takes the direct constructor
    // path.
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("identifier")
    nameAdapter.toJson(writer, value_.id)
    writer.name("ty")
    nameAdapter.toJson(writer, value_.type)
    writer.name("lb")
    labelAdapter.toJson(writer, value_.label)
    writer.name("featType")
    nameAdapter.toJson(writer, value_.fxType)
    writer.name("allowMask")
    allowedModesAdapter.toJson(writer, value_.allowedModes)
    writer.name("custom")
    labelAdapter.toJson(writer, value_.customData)
    writer.name("u")
    updatedTimeAdapter.toJson(writer, value_.updatedTime)
    writer.name("parentId")
    labelAdapter.toJson(writer, value_.parentCategoryId)
    writer.endObject()
  }
}
