/*
 * Converts ShaderAnimationParams to and from a JSON object. fromJson reads the five constructor
 * arguments and eight further properties in one pass. It tracks the optional Bézier arrays in a
 * bit mask and the nullable loopType with a flag. It builds the object with the plain constructor
 * when both Bézier keys were seen, or otherwise with the cached synthetic defaults constructor. It
 * then assigns whichever extra properties were present. toJson writes all thirteen keys in a fixed
 * order.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public final class ShaderAnimationParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShaderAnimationParams>() {
  /**
   * Indexes 0 to 4 are constructor parameters; indexes 5 to 12 are properties assigned after
   * construction.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("keys", "startVal", "endVal",
      "bezierPoint1", "bezierPoint2", "abs", "dataType", "duration", "interval", "loopCount",
      "loopType", "startTs", "type")
  private val stringArrayAdapter: JsonAdapter<Array<String>> = moshi.adapter(
      Types.arrayOf(String::class.java), kotlin.collections.emptySet(), "keys")
  private val objectArrayAdapter: JsonAdapter<Array<Any>> = moshi.adapter(
      Types.arrayOf(Any::class.java), kotlin.collections.emptySet(), "bezierPoint1")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      kotlin.collections.emptySet(), "abs")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "dataType")
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      kotlin.collections.emptySet(), "duration")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      kotlin.collections.emptySet(), "loopCount")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "loopType")
  @Volatile
  private var cachedConstructor: Constructor<ShaderAnimationParams>? = null

  override fun fromJson(reader: JsonReader): ShaderAnimationParams {
    reader.beginObject()
    // Only bits 3 and 4, for bezierPoint1 and bezierPoint2, are ever cleared: the other
    // constructor parameters are required, and the remaining keys are not constructor parameters.
    var mask = -1
    var keys: Array<String>? = null
    var startVal: Array<String>? = null
    var endVal: Array<String>? = null
    var bezierPoint1: Array<Any>? = null
    var bezierPoint2: Array<Any>? = null
    // Nullable holders let an absent key be told apart from a value that was read when properties
    // are assigned after construction.
    var abs: Boolean? = null
    var dataType: String? = null
    var duration: Float? = null
    var interval: Float? = null
    var loopCount: Int? = null
    var loopType: String? = null
    // loopType may legitimately be null, so a flag tracks whether it was read
    var loopTypeSet = false
    var startTs: Float? = null
    var type: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null for any non-null field throws unexpectedNull rather than being stored.
        0 -> keys = stringArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keys", "keys",
            reader)
        1 -> startVal = stringArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startVal",
            "startVal", reader)
        2 -> endVal = stringArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endVal",
            "endVal", reader)
        3 -> {
          // An explicit null is accepted here and still clears the bit, so the null overrides the
          // constructor default.
          bezierPoint1 = objectArrayAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          bezierPoint2 = objectArrayAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> abs = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("abs", "abs", reader)
        6 -> dataType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataType",
            "dataType", reader)
        7 -> duration = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        8 -> interval = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval",
            "interval", reader)
        9 -> loopCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loopCount",
            "loopCount", reader)
        10 -> {
          loopType = nullableStringAdapter.fromJson(reader)
          loopTypeSet = true
        }
        11 -> startTs = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTs",
            "startTs", reader)
        12 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
      }
    }
    reader.endObject()
    val result: ShaderAnimationParams
    // 0xffffffe7 is -1 with bits 3 and 4 cleared. Example: keys, startVal, endVal and bezierPoint1
    // alone give 0xfffffff7, so the defaults constructor runs and bit 4 makes bezierPoint2 take
    // its declared default.
    if (mask == 0xffffffe7.toInt()) {
      // All parameters present
      result = ShaderAnimationParams(
        keys = keys ?: throw Util.missingProperty("keys", "keys", reader),
        startVal = startVal ?: throw Util.missingProperty("startVal", "startVal", reader),
        endVal = endVal ?: throw Util.missingProperty("endVal", "endVal", reader),
        bezierPoint1 = bezierPoint1,
        bezierPoint2 = bezierPoint2
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor - note that primitives must be set, so we can't rely on just not including them like
      // a normal constructor invocation.
      val localConstructor: Constructor<ShaderAnimationParams> = this.cachedConstructor ?:
          ShaderAnimationParams::class.java.getDeclaredConstructor(Array<String>::class.java,
          Array<String>::class.java, Array<String>::class.java, Array<Any>::class.java,
          Array<Any>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.cachedConstructor = it
          }
      // keys, startVal and endVal have no mask bits and throw missingProperty when absent; the
      // final null fills the marker parameter.
      result = localConstructor.newInstance(
            keys ?: throw Util.missingProperty("keys", "keys", reader),
            startVal ?: throw Util.missingProperty("startVal", "startVal", reader),
            endVal ?: throw Util.missingProperty("endVal", "endVal", reader),
            bezierPoint1,
            bezierPoint2,
            mask,
            null
          )
    }
    // For an absent key, the property is reassigned its own current value, so whatever the
    // constructor produced stays in place.
    return result.apply {
      this.abs = abs ?: this.abs
      this.dataType = dataType ?: this.dataType
      this.duration = duration ?: this.duration
      this.interval = interval ?: this.interval
      this.loopCount = loopCount ?: this.loopCount
      // The flag is used instead of ?: so that a JSON null clears loopType while an absent key
      // keeps its value.
      if (loopTypeSet) {
        this.loopType = loopType
      }
      this.startTs = startTs ?: this.startTs
      this.type = type ?: this.type
    }
  }

  /**
   * Unlike fromJson, this writes every key, so a round trip turns absent optional keys into
   * explicit values.
   */
  override fun toJson(writer: JsonWriter, value_: ShaderAnimationParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keys")
    this.stringArrayAdapter.toJson(writer, value_.keys)
    writer.name("startVal")
    this.stringArrayAdapter.toJson(writer, value_.startVal)
    writer.name("endVal")
    this.stringArrayAdapter.toJson(writer, value_.endVal)
    writer.name("bezierPoint1")
    this.objectArrayAdapter.toJson(writer, value_.bezierPoint1)
    writer.name("bezierPoint2")
    this.objectArrayAdapter.toJson(writer, value_.bezierPoint2)
    writer.name("abs")
    this.booleanAdapter.toJson(writer, value_.abs)
    writer.name("dataType")
    this.stringAdapter.toJson(writer, value_.dataType)
    writer.name("duration")
    this.floatAdapter.toJson(writer, value_.duration)
    writer.name("interval")
    this.floatAdapter.toJson(writer, value_.interval)
    writer.name("loopCount")
    this.intAdapter.toJson(writer, value_.loopCount)
    writer.name("loopType")
    this.nullableStringAdapter.toJson(writer, value_.loopType)
    writer.name("startTs")
    this.floatAdapter.toJson(writer, value_.startTs)
    writer.name("type")
    this.stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  /**
   * Capacity 43 is the exact length of the text built here.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ShaderAnimationParams").append(')')
    }
}
