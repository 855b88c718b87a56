/*
 * Converts TimeFilterModel to and from JSON objects with Moshi. fromJson reads each known name
 * through a per-type adapter created once in the fields and records in a bit mask which properties
 * appeared. When all seven appeared it calls the primary constructor, and otherwise it calls the
 * defaults constructor that takes the mask. toJson writes all seven properties in a fixed order.
 * The reflective constructor is looked up on the first partial object and kept in constructorRef.
 */
package com.dorririx.creation.graphics.filters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TimeFilterModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TimeFilterModel>() {
  /**
   * The order of these names fixes the indices that selectName returns and that the branches in
   * fromJson match, so adding or moving a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fromValue", "toValue", "duration",
      "timeAnimate", "resourceId", "useAudioIfAvailable", "dontCompute")

  /**
   * Shared by fromValue and toValue, just as booleanAdapter below serves both flags.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "fromValue")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "duration")

  private val timeAnimateAdapter: JsonAdapter<TimeBasedShaderFilter.TimeAnimate> =
      moshi.adapter(TimeBasedShaderFilter.TimeAnimate::class.java, emptySet(), "timeAnimate")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "resourceId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "useAudioIfAvailable")

  /**
   * Filled on the first object that lacks a property. Concurrent first calls may each look the
   * constructor up, and whichever is stored is reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<TimeFilterModel>? = null

  override fun fromJson(reader: JsonReader): TimeFilterModel {
    // These are placeholders only. For a property whose mask bit stays set, the defaults
    // constructor ignores this value and applies the declared default, so toValue still becomes
    // 1.0 when it is absent.
    var fromValue: Float = 0.0f
    var toValue: Float = 0.0f
    var duration: Int = 0
    var timeAnimate: TimeBasedShaderFilter.TimeAnimate? = null
    var resourceId: Int? = null
    var useAudioIfAvailable: Boolean = false
    var dontCompute: Boolean = false
    // Each cleared bit marks a property that was present in the JSON.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          fromValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromValue",
              "fromValue", reader)
          mask = mask and 1.inv()
        }
        1 -> {
          toValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toValue",
              "toValue", reader)
          mask = mask and 2.inv()
        }
        2 -> {
          duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
              "duration", reader)
          mask = mask and 4.inv()
        }
        3 -> {
          timeAnimate = timeAnimateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeAnimate",
              "timeAnimate", reader)
          mask = mask and 8.inv()
        }
        4 -> {
          // Unlike the other properties, an explicit JSON null is accepted here and still clears
          // the bit, so it counts as present.
          resourceId = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          useAudioIfAvailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useAudioIfAvailable",
              "useAudioIfAvailable", reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          dontCompute = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dontCompute",
              "dontCompute", reader)
          mask = mask and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing the seven low bits of -1 leaves -128. For example, {"duration":750} alone leaves a
    // mask of -5, so the constructor below takes 750 for duration and the declared defaults for
    // the other six properties.
    if (mask == -128) {
      // All properties were present, so the primary constructor can be used directly.
      return TimeFilterModel(
          fromValue = fromValue,
          toValue = toValue,
          duration = duration,
          timeAnimate = timeAnimate as TimeBasedShaderFilter.TimeAnimate,
          resourceId = resourceId,
          useAudioIfAvailable = useAudioIfAvailable,
          dontCompute = dontCompute
      )
    }
    // Some properties are missing: let the defaults constructor fill them in from the mask.
    val localConstructor: Constructor<TimeFilterModel> = this.constructorRef
        ?: TimeFilterModel::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
            Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            TimeBasedShaderFilter.TimeAnimate::class.java, Int::class.javaObjectType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that tells the defaults constructor apart from
    // the primary one.
    return localConstructor.newInstance(fromValue, toValue, duration, timeAnimate, resourceId,
        useAudioIfAvailable, dontCompute, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: TimeFilterModel?) {
    // Null models are rejected rather than written, so callers that may hold null use the nullSafe
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fromValue")
    floatAdapter.toJson(writer, value_.fromValue)
    writer.name("toValue")
    floatAdapter.toJson(writer, value_.toValue)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("timeAnimate")
    timeAnimateAdapter.toJson(writer, value_.timeAnimate)
    writer.name("resourceId")
    nullableIntAdapter.toJson(writer, value_.resourceId)
    writer.name("useAudioIfAvailable")
    booleanAdapter.toJson(writer, value_.useAudioIfAvailable)
    writer.name("dontCompute")
    booleanAdapter.toJson(writer, value_.dontCompute)
    writer.endObject()
  }

  /**
   * A capacity of 37 is the exact length of "GeneratedJsonAdapter(TimeFilterModel)": 21 + 15 + 1
   * characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TimeFilterModel").append(')') }
}
