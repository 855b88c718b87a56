/*
 * Converts DoubleAnimationParams to and from JSON with Moshi's streaming API, using one
 * sub-adapter per value type. fromJson collects each known key into a local and rejects explicit
 * nulls for non-null fields. If a bezier point was absent, it builds the object through Kotlin's
 * default-argument constructor, found by reflection and cached; otherwise it calls the constructor
 * directly. The eight non-constructor properties are assigned after construction, so the init
 * block never sees them.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DoubleAnimationParamsJsonAdapter(moshi: Moshi) : JsonAdapter<DoubleAnimationParams>() {
  /**
   * A key's position is the index selectName returns and the when branch that handles it. The
   * first four keys are constructor parameters; the rest are properties set after construction.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("startVal", "endVal",
      "bezierPoint1", "bezierPoint2", "abs", "dataType", "duration", "interval", "loopCount",
      "loopType", "startTs", "type")

  private val floatArrayAdapter: JsonAdapter<FloatArray> =
      moshi.adapter(FloatArray::class.java, emptySet(), "startVal")

  private val optionalFloatArrayAdapter: JsonAdapter<FloatArray?> =
      moshi.adapter(FloatArray::class.java, emptySet(), "bezierPoint1")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "abs")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "dataType")

  private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.java, emptySet(), "duration")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "loopCount")

  private val loopTypeAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "loopType")

  /**
   * Holds the reflective default-argument constructor after the first lookup, so later reads skip
   * getDeclaredConstructor. Volatile makes a reference stored by one thread visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<DoubleAnimationParams>? = null
  override fun fromJson(reader: JsonReader): DoubleAnimationParams {
    var startVal: FloatArray? = null
    var endVal: FloatArray? = null
    var bezierPoint1: FloatArray? = null
    var bezierPoint2: FloatArray? = null
    var abs: Boolean? = null
    var dataType: String? = null
    var duration: Float? = null
    var interval: Float? = null
    var loopCount: Int? = null
    var loopType: String? = null
    // Separates an explicit null loopType from an absent key: null is a valid value here, so it
    // can't also mean absence.
    var loopTypeSet: Boolean = false
    var startTs: Float? = null
    var type: String? = null
    // A set bit i means constructor parameter i takes its Kotlin default. Starting from -1 sets
    // every bit; reading bezierPoint1 or bezierPoint2 clears bit 2 or bit 3.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          startVal = floatArrayAdapter.fromJson(reader)
          if (startVal == null) {
            throw Util.unexpectedNull("startVal", "startVal", reader)
          }
        }
        1 -> {
          endVal = floatArrayAdapter.fromJson(reader)
          if (endVal == null) {
            throw Util.unexpectedNull("endVal", "endVal", reader)
          }
        }
        2 -> {
          bezierPoint1 = optionalFloatArrayAdapter.fromJson(reader)
          // Clears bit 2 (value 4), so -1 becomes 0xfffffffb. The key counts as supplied even when
          // its value is null.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          bezierPoint2 = optionalFloatArrayAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          abs = booleanAdapter.fromJson(reader)
          if (abs == null) {
            throw Util.unexpectedNull("abs", "abs", reader)
          }
        }
        5 -> {
          dataType = stringAdapter.fromJson(reader)
          if (dataType == null) {
            throw Util.unexpectedNull("dataType", "dataType", reader)
          }
        }
        6 -> {
          duration = floatAdapter.fromJson(reader)
          if (duration == null) {
            throw Util.unexpectedNull("duration", "duration", reader)
          }
        }
        7 -> {
          interval = floatAdapter.fromJson(reader)
          if (interval == null) {
            throw Util.unexpectedNull("interval", "interval", reader)
          }
        }
        8 -> {
          loopCount = intAdapter.fromJson(reader)
          if (loopCount == null) {
            throw Util.unexpectedNull("loopCount", "loopCount", reader)
          }
        }
        9 -> {
          loopType = loopTypeAdapter.fromJson(reader)
          loopTypeSet = true
        }
        10 -> {
          startTs = floatAdapter.fromJson(reader)
          if (startTs == null) {
            throw Util.unexpectedNull("startTs", "startTs", reader)
          }
        }
        11 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 means bits 2 and 3 are both cleared, so every parameter was supplied and a plain
    // call works. If only bezierPoint1 is present, the mask stays 0xfffffffb and takes the
    // reflective path, where bezierPoint2 gets its default.
    if (mask0 == 0xfffffff3.toInt()) {
      val start = startVal ?: throw Util.missingProperty("startVal", "startVal", reader)
      val end = endVal ?: throw Util.missingProperty("endVal", "endVal", reader)
      return DoubleAnimationParams(start, end, bezierPoint1, bezierPoint2).apply {
        // An absent key leaves its local null, so the property keeps whatever value construction
        // gave it.
        this.abs = abs ?: this.abs
        this.dataType = dataType ?: this.dataType
        this.duration = duration ?: this.duration
        this.interval = interval ?: this.interval
        this.loopCount = loopCount ?: this.loopCount
        // loopType is assigned whenever its key was present, even when the value is null.
        if (loopTypeSet) {
          this.loopType = loopType
        }
        this.startTs = startTs ?: this.startTs
        this.type = type ?: this.type
      }
    } else {
      @Suppress("UNCHECKED_CAST") var localConstructor = constructorRef
      if (localConstructor == null) {
        // Kotlin's synthetic constructor takes the four parameters, then the default mask as an
        // int and a DefaultConstructorMarker.
        localConstructor = DoubleAnimationParams::class.java.getDeclaredConstructor(
            FloatArray::class.java, FloatArray::class.java, FloatArray::class.java,
            FloatArray::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The marker is passed as null. A missing startVal or endVal throws while the arguments are
      // evaluated, before any instance exists.
      return localConstructor.newInstance(
          startVal ?: throw Util.missingProperty("startVal", "startVal", reader),
          endVal ?: throw Util.missingProperty("endVal", "endVal", reader),
          bezierPoint1,
          bezierPoint2,
          mask0,
          null
      ).apply {
        this.abs = abs ?: this.abs
        this.dataType = dataType ?: this.dataType
        this.duration = duration ?: this.duration
        this.interval = interval ?: this.interval
        this.loopCount = loopCount ?: this.loopCount
        if (loopTypeSet) {
          this.loopType = loopType
        }
        this.startTs = startTs ?: this.startTs
        this.type = type ?: this.type
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: DoubleAnimationParams?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all twelve keys in options order. Both bezier keys are always written, so output read
    // back by fromJson clears both mask bits and takes the direct-constructor path.
    writer.beginObject()
    writer.name("startVal")
    floatArrayAdapter.toJson(writer, value.startVal)
    writer.name("endVal")
    floatArrayAdapter.toJson(writer, value.endVal)
    writer.name("bezierPoint1")
    optionalFloatArrayAdapter.toJson(writer, value.bezierPoint1)
    writer.name("bezierPoint2")
    optionalFloatArrayAdapter.toJson(writer, value.bezierPoint2)
    writer.name("abs")
    booleanAdapter.toJson(writer, value.abs)
    writer.name("dataType")
    stringAdapter.toJson(writer, value.dataType)
    writer.name("duration")
    floatAdapter.toJson(writer, value.duration)
    writer.name("interval")
    floatAdapter.toJson(writer, value.interval)
    writer.name("loopCount")
    intAdapter.toJson(writer, value.loopCount)
    writer.name("loopType")
    loopTypeAdapter.toJson(writer, value.loopType)
    writer.name("startTs")
    floatAdapter.toJson(writer, value.startTs)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  /**
   * Capacity 43 is the exact length: 21 characters of prefix, 21 of class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("DoubleAnimationParams").append(')')
  }
}
