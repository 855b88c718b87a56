/*
 * Converts IntAnimationParams to and from JSON objects with Moshi, reusing one sub-adapter for
 * every field of the same value type. fromJson reads keys in any order into local nullable holders
 * and records in a bit mask which optional bezier arguments appeared. It then builds the object
 * through either the plain constructor or a cached constructor that fills in defaults, and
 * afterwards copies the remaining settings onto the object's mutable properties. toJson writes all
 * twelve keys in a fixed order.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntAnimationParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IntAnimationParams>() {
  /**
   * The position of each name here is the case number that selectName returns in fromJson, so
   * reordering this list without renumbering the cases would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options
      .of("startVal", "endVal", "bezierPoint1", "bezierPoint2", "abs", "dataType", "duration",
      "interval", "loopCount", "loopType", "startTs", "type")

  private val startValAdapter: JsonAdapter<IntArray> = moshi.adapter(IntArray::class.java,
      emptySet(), "startVal")

  /**
   * Shared by bezierPoint1 and bezierPoint2, and its null results are kept, so either point may be
   * null in the JSON.
   */
  private val bezierPointAdapter: JsonAdapter<IntArray> = moshi.adapter(IntArray::class.java,
      emptySet(), "bezierPoint1")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "abs")

  private val dataTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "dataType")

  /**
   * Reused for duration, interval and startTs; a JSON null for any of them is rejected by the
   * checks in fromJson.
   */
  private val durationAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "duration")

  private val loopCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "loopCount")

  private val loopTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "loopType")

  /**
   * Constructor that takes defaults, found by reflection on first need; volatile so other threads
   * see the cached value, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<IntAnimationParams>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("IntAnimationParams").append(')')
  }

  override fun fromJson(reader: JsonReader): IntAnimationParams {
      var startVal: IntArray? = null
      var endVal: IntArray? = null
      var bezierPoint1: IntArray? = null
      var bezierPoint2: IntArray? = null
      var abs: Boolean? = null
      var dataType: String? = null
      var duration: Float? = null
      var interval: Float? = null
      var loopCount: Int? = null
      var loopType: String? = null
      // loopType may be null, so this flag tells an explicit JSON null apart from an absent key,
      // which leaves the object's own loopType in place.
      var loopTypeSet: Boolean = false
      var startTs: Float? = null
      var type: String? = null
      // All bits start set; bit 2 is cleared when bezierPoint1 is read and bit 3 when bezierPoint2
      // is read, so a set bit means that argument was absent.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> {
                  // An explicit JSON null fails here, while a missing key fails later at
                  // construction with a missing-property error; a repeated key simply overwrites
                  // the earlier value.
                  startVal = startValAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startVal",
                      "startVal", reader)
              }
              1 -> {
                  endVal = startValAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endVal",
                      "endVal", reader)
              }
              2 -> {
                  bezierPoint1 = bezierPointAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffb.toInt()
              }
              3 -> {
                  bezierPoint2 = bezierPointAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffff7.toInt()
              }
              4 -> {
                  abs = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("abs", "abs",
                      reader)
              }
              5 -> {
                  dataType = dataTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataType",
                      "dataType", reader)
              }
              6 -> {
                  duration = durationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
                      "duration", reader)
              }
              7 -> {
                  interval = durationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval",
                      "interval", reader)
              }
              8 -> {
                  loopCount = loopCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loopCount",
                      "loopCount", reader)
              }
              9 -> {
                  loopType = loopTypeAdapter.fromJson(reader)
                  loopTypeSet = true
              }
              10 -> {
                  startTs = durationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTs",
                      "startTs", reader)
              }
              11 -> {
                  type = dataTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                      reader)
              }
          }
      }
      reader.endObject()
      // 0xfffffff3 is all bits set except bits 2 and 3, meaning both bezier points appeared. For
      // example, JSON with only bezierPoint1 leaves mask0 at 0xfffffffb, so the else branch runs
      // and bezierPoint2 takes its declared default.
      if (mask0 == 0xfffffff3.toInt()) {
          // All parameters with defaults are present, call the constructor directly.
          return IntAnimationParams(startVal ?: throw Util.missingProperty("startVal", "startVal",
              reader), endVal ?: throw Util.missingProperty("endVal", "endVal", reader),
              bezierPoint1, bezierPoint2).apply {
              // Settings outside the constructor are applied after it runs; the elvis operator
              // keeps the object's initial value when the key was absent.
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
      } else {
          // Look up the synthetic defaults constructor once and cache it.
          @Suppress("UNCHECKED_CAST")
          val localConstructor: Constructor<IntAnimationParams> = this.constructorRef ?:
              IntAnimationParams::class.java.getDeclaredConstructor(IntArray::class.java,
                  IntArray::class.java, IntArray::class.java, IntArray::class.java,
                  Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                  // Stored so later calls skip the reflective lookup.
                  this.constructorRef = it
              }
          // Pass the mask of missing defaulted parameters and a null marker.
          return localConstructor.newInstance(startVal ?: throw Util.missingProperty("startVal",
              "startVal", reader), endVal ?: throw Util.missingProperty("endVal", "endVal", reader),
              bezierPoint1, bezierPoint2, mask0, null).apply {
              // Same property copying as the direct branch, so both construction paths end with
              // the same settings.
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

  override fun toJson(writer: JsonWriter, value: IntAnimationParams?) {
      // Only non-null values are accepted; callers that need nulls wrap this adapter with
      // nullSafe(), as the message says.
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Writes every key in the same order as the options list; how null-valued fields appear
      // depends on the writer.
      writer.beginObject()
      writer.name("startVal")
      startValAdapter.toJson(writer, value.startVal)
      writer.name("endVal")
      startValAdapter.toJson(writer, value.endVal)
      writer.name("bezierPoint1")
      bezierPointAdapter.toJson(writer, value.bezierPoint1)
      writer.name("bezierPoint2")
      bezierPointAdapter.toJson(writer, value.bezierPoint2)
      writer.name("abs")
      booleanAdapter.toJson(writer, value.abs)
      writer.name("dataType")
      dataTypeAdapter.toJson(writer, value.dataType)
      writer.name("duration")
      durationAdapter.toJson(writer, value.duration)
      writer.name("interval")
      durationAdapter.toJson(writer, value.interval)
      writer.name("loopCount")
      loopCountAdapter.toJson(writer, value.loopCount)
      writer.name("loopType")
      loopTypeAdapter.toJson(writer, value.loopType)
      writer.name("startTs")
      durationAdapter.toJson(writer, value.startTs)
      writer.name("type")
      dataTypeAdapter.toJson(writer, value.type)
      writer.endObject()
  }
}
