/*
 * Converts HashtagInfo to and from a JSON object by hand, matching each key the reader streams
 * against a fixed options table. fromJson collects each value into a local. It then builds the
 * object directly, or, when color is absent, through the data class's synthetic defaults
 * constructor, which it looks up by reflection once and keeps in constructorCache. toJson writes
 * the six keys in a fixed order. Apart from that cached constructor, the adapter holds only the
 * delegate adapters it takes from Moshi.
 */
package com.dorririx.creation.features.trending

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HashtagInfoJsonAdapter(moshi: Moshi) : JsonAdapter<HashtagInfo>() {
  /**
   * The order matters: selectName returns the index of the matching name, so 0 to 5 in the when
   * below stand for display_name through color, and -1 means the key is not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("display_name",
      "eid", "views", "label", "pageUrl", "color")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "displayName")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "color")

  @Volatile
  private var constructorCache: Constructor<HashtagInfo>? = null

  override fun fromJson(reader: JsonReader): HashtagInfo {
    reader.beginObject()
    var displayName: String? = null
    var id: String? = null
    var numViews: String? = null
    var label: String? = null
    var hashTagPageUrl: String? = null
    // This 0 is only a placeholder: when color is absent, it is passed to the defaults
    // constructor, which ignores it because bit 5 of mask0 is still set.
    var color: Int? = 0
    // A set bit i means parameter i takes its default; starting at -1 sets every bit, and only bit
    // 5, for color, is ever cleared.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a required key fails here with unexpectedNull, while a key
          // that never appears fails after endObject with missingProperty.
          displayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayName",
              "display_name", reader)
        }
        1 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "eid", reader)
        }
        2 -> {
          numViews = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numViews",
              "views", reader)
        }
        3 -> label = nullableStringAdapter.fromJson(reader)
        4 -> {
          hashTagPageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hashTagPageUrl",
              "pageUrl", reader)
        }
        5 -> {
          color = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
      }
    }
    reader.endObject()
    // If color is present, mask0 becomes -1 and not 0x20, which equals 0xffffffdf, so the plain
    // constructor runs. If color is absent, mask0 stays -1 and the reflective path supplies the
    // default.
    if (mask0 == 0xffffffdf.toInt()) {
      // All parameters with defaults are set, invoke the constuctor directly
      return HashtagInfo(
          displayName = displayName ?: throw Util.missingProperty("displayName", "display_name", reader),
          id = id ?: throw Util.missingProperty("id", "eid", reader),
          numViews = numViews ?: throw Util.missingProperty("numViews", "views", reader),
          label = label,
          hashTagPageUrl = hashTagPageUrl ?: throw Util.missingProperty("hashTagPageUrl", "pageUrl", reader),
          color = color!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorCache ?:
          HashtagInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,  String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
    return localConstructor.newInstance(
       displayName ?: throw Util.missingProperty("displayName", "display_name", reader), id ?: throw Util.missingProperty("id", "eid", reader), numViews ?: throw Util.missingProperty("numViews", "views", reader), label,
       hashTagPageUrl ?: throw Util.missingProperty("hashTagPageUrl", "pageUrl", reader), color!!,
       mask0,
       null)
  }
}

/**
 * A null value throws instead of being written. A null label is still handed to the writer, which
 * drops it unless serializeNulls is on.
 */
override fun toJson(writer: JsonWriter, value: HashtagInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("display_name")
    stringAdapter.toJson(writer, value.displayName)
    writer.name("eid")
    stringAdapter.toJson(writer, value.id)
    writer.name("views")
    stringAdapter.toJson(writer, value.numViews)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value.label)
    writer.name("pageUrl")
    stringAdapter.toJson(writer, value.hashTagPageUrl)
    writer.name("color")
    intAdapter.toJson(writer, value.color)
    writer.endObject()
}

/**
 * The capacity of 33 is the exact length: 21 characters for the prefix, 11 for HashtagInfo and 1
 * for the closing parenthesis.
 */
override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("HashtagInfo").append(')')
}
}
