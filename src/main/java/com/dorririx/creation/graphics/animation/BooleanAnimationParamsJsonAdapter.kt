/*
 * Converts BooleanAnimationParams to and from JSON using ten keys: the two constructor arrays plus
 * eight inherited fields. fromJson builds the object from startVal and endVal alone. It then
 * copies onto it each inherited field that appeared in the JSON, leaving the others at whatever
 * the new object already holds. toJson always writes all ten keys in the order of the options
 * list.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BooleanAnimationParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BooleanAnimationParams>() {
  /**
   * A key's position in this list is the selectName result matched by the cases in fromJson, so
   * the list and the cases must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("startVal", "endVal", "abs",
      "dataType", "duration", "interval", "loopCount", "loopType", "startTs", "type")

  /**
   * Elements use the boxed Boolean type to match Array<Boolean>; this same adapter also reads and
   * writes endVal.
   */
  private val startValAdapter: JsonAdapter<Array<Boolean>> =
      moshi.adapter(Types.arrayOf(Boolean::class.javaObjectType), emptySet(), "startVal")

  private val absAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "abs")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "dataType")

  /**
   * Shared by duration, interval and startTs, just as stringAdapter is shared by dataType and
   * type.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "duration")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "loopCount")

  /**
   * Kept apart from stringAdapter because loopType is the only one of these fields that accepts
   * null.
   */
  private val loopTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "loopType")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("BooleanAnimationParams").append(')')
  }

  override fun fromJson(reader: JsonReader): BooleanAnimationParams {
    var startVal: Array<Boolean>? = null
    var endVal: Array<Boolean>? = null
    var abs: Boolean? = null
    var dataType: String? = null
    var duration: Float? = null
    var interval: Float? = null
    var loopCount: Int? = null
    var loopType: String? = null
    // Null is a legal loopType, so this flag separates an explicit JSON null, which must overwrite
    // the field, from an absent key, which must not.
    var loopTypeSet = false
    var startTs: Float? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> startVal = startValAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startVal",
            "startVal", reader)
        1 -> endVal = startValAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endVal",
            "endVal", reader)
        // For every non-null field, an explicit JSON null throws; only an absent key falls back to
        // the existing value.
        2 -> abs = absAdapter.fromJson(reader) ?: throw Util.unexpectedNull("abs", "abs", reader)
        3 -> dataType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataType",
            "dataType", reader)
        4 -> duration = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        5 -> interval = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval",
            "interval", reader)
        6 -> loopCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loopCount",
            "loopCount", reader)
        7 -> {
          loopType = loopTypeAdapter.fromJson(reader)
          loopTypeSet = true
        }
        8 -> startTs = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTs",
            "startTs", reader)
        9 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
      }
    }
    reader.endObject()
    // No defaults mask is needed because both constructor parameters are required; the init block
    // runs inside this call, before apply assigns the fields.
    return BooleanAnimationParams(
            startVal ?: throw Util.missingProperty("startVal", "startVal", reader),
            endVal ?: throw Util.missingProperty("endVal", "endVal", reader)).apply {
    // Each elvis keeps the constructed object's own value when the key was missing. Example: JSON
    // without duration leaves duration as the object had it, while "duration": 2.5 replaces it.
    this.abs = abs ?: this.abs
    this.dataType = dataType ?: this.dataType
    this.duration = duration ?: this.duration
    this.interval = interval ?: this.interval
    this.loopCount = loopCount ?: this.loopCount
    // Example: "loopType": null sets the field to null, while omitting the key leaves it
    // untouched.
    if (loopTypeSet) this.loopType = loopType
    this.startTs = startTs ?: this.startTs
    this.type = type ?: this.type
  }
  }

  override fun toJson(writer: JsonWriter, value_: BooleanAnimationParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startVal")
    startValAdapter.toJson(writer, value_.startVal)
    writer.name("endVal")
    startValAdapter.toJson(writer, value_.endVal)
    writer.name("abs")
    absAdapter.toJson(writer, value_.abs)
    writer.name("dataType")
    stringAdapter.toJson(writer, value_.dataType)
    writer.name("duration")
    floatAdapter.toJson(writer, value_.duration)
    writer.name("interval")
    floatAdapter.toJson(writer, value_.interval)
    writer.name("loopCount")
    intAdapter.toJson(writer, value_.loopCount)
    writer.name("loopType")
    loopTypeAdapter.toJson(writer, value_.loopType)
    writer.name("startTs")
    floatAdapter.toJson(writer, value_.startTs)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
