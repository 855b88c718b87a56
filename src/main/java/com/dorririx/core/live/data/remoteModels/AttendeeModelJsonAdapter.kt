/*
 * Converts AttendeeModel to and from a JSON object, using one field adapter per property type
 * taken from the Moshi instance at construction. fromJson reads fields in any order into local
 * variables and records in mask0 which defaulted parameters were seen. It then builds the model
 * through the normal constructor, or, when a defaulted field was absent, through a reflectively
 * found constructor cached in constructorRef. toJson writes every property back under the same
 * JSON names that options matches on.
 */
package com.dorririx.core.live.data.remoteModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttendeeModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttendeeModel>() {
  /**
   * The index order here is what selectName returns, so the when branches in fromJson depend on
   * it; for example, "ni" maps to 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", 
      "name", 
      "imgUrl", 
      "score", 
      "levelInfo", 
      "ni", 
      "anonymous"
      )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imageUrl")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "score")

  private val levelInfoAdapter: JsonAdapter<LevelInfo?> = moshi.adapter(LevelInfo::class.java,
      emptySet(), "level")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "imageURLni")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAnonymous")

  @Volatile
  private var constructorRef: Constructor<AttendeeModel>? = null

  /**
   * Capacity 35 is the exact length: 21 characters of prefix, 13 of AttendeeModel and one closing
   * parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AttendeeModel").append(')') }

  override fun fromJson(reader: JsonReader): AttendeeModel {
    var id: String? = null
    var userName: String? = null
    var imageUrl: String? = null
    var score: Long? = null
    var level: LevelInfo? = null
    var imageURLni: Map<String, String>? = null
    var isAnonymous: Boolean? = null
    reader.beginObject()
    // Starts with every bit set; a bit is cleared only for a parameter that has a default and was
    // present: bit 5 for ni and bit 6 for anonymous.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for id or name fails here, while a missing key is only reported
        // after the object ends.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> userName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("userName", "name", reader)
        2 -> imageUrl = nullableStringAdapter.fromJson(reader)
        3 -> score = nullableLongAdapter.fromJson(reader)
        4 -> level = levelInfoAdapter.fromJson(reader)
        5 -> {
          imageURLni = nullableMapOfStringStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          isAnonymous = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff9f is -1 with bits 5 and 6 cleared, so this path runs only when both ni and
    // anonymous appeared, even as null.
    if (mask0 == 0xffffff9f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AttendeeModel(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          userName = userName ?: throw Util.missingProperty("userName", "name", reader),
          imageUrl = imageUrl,
          score = score,
          level = level,
          imageURLni = imageURLni,
          isAnonymous = isAnonymous
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AttendeeModel> = this.constructorRef ?:
          AttendeeModel::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Long::class.javaObjectType,
          LevelInfo::class.java, Map::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bits still set in mask0 make the constructor use the declared default; for example, JSON
      // with ni but no anonymous gives mask0 0xffffffdf, so isAnonymous becomes false. The
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          userName ?: throw Util.missingProperty("userName", "name", reader),
          imageUrl,
          score,
          level,
          imageURLni,
          isAnonymous,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AttendeeModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes the same JSON names that options matches, in constructor parameter order.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.userName)
    writer.name("imgUrl")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("score")
    nullableLongAdapter.toJson(writer, value_.score)
    writer.name("levelInfo")
    levelInfoAdapter.toJson(writer, value_.level)
    writer.name("ni")
    nullableMapOfStringStringAdapter.toJson(writer, value_.imageURLni)
    writer.name("anonymous")
    nullableBooleanAdapter.toJson(writer, value_.isAnonymous)
    writer.endObject()
  }
}
