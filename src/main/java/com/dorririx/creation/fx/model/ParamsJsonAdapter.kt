/*
 * Converts a Params object to and from a JSON object with short keys using Moshi. fromJson reads
 * each known key through one of three shared value adapters and clears one bit of mask0 for every
 * key it reads. If all eight keys were present it calls the Params constructor directly; otherwise
 * it calls the Kotlin synthetic default-arguments constructor through reflection and caches that
 * constructor in constructorRef. toJson writes all eight keys in a fixed order. Unknown keys are
 * skipped, and a JSON null for any key throws.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ParamsJsonAdapter(moshi: Moshi) : JsonAdapter<Params>() {
  /**
   * The position of each name is its branch number in the when of fromJson and its mask bit, so
   * reordering these names requires reordering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("imd", "vbr", "vdpt", "tdm",
      "vres", "max_cam_res", "avflag", "useCamX")

  /**
   * One Int adapter serves all four Int keys; Moshi uses the field name passed here only to report
   * errors.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "minMediaItemDuration")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "videoResolution")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "avFlag")

  @Volatile
  private var constructorRef: Constructor<Params>? = null

  override fun fromJson(reader: JsonReader): Params {
    // These initial values reach Params only when their key is read, because the synthetic
    // constructor ignores any argument whose mask bit is still set.
    var minMediaItemDuration: Int? = 0
    var videoBitrate: Int? = 0
    var maxVideoDPTime: Int? = 0
    var maxStoryUploadTime: Int? = 0
    var videoResolution: String? = null
    var maxCameraResolution: String? = null
    var avFlag: Boolean? = false
    var useCamX: Boolean? = false
    // Each cleared bit marks a parameter that was read from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a name not listed.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws a JsonDataException naming both the property and the key, instead
          // of falling back to the default.
          minMediaItemDuration = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("minMediaItemDuration", "imd", reader)
          // Key n clears bit n, so 0xfffffffe clears bit 0 and 0xfffffffd clears bit 1.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          videoBitrate = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("videoBitrate", "vbr", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          maxVideoDPTime = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("maxVideoDPTime", "vdpt", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          maxStoryUploadTime = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("maxStoryUploadTime", "tdm", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          videoResolution = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("videoResolution", "vres", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          maxCameraResolution = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("maxCameraResolution", "max_cam_res", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          avFlag = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("avFlag", "avflag", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          useCamX = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("useCamX", "useCamX", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the low eight bits track keys. Reading all eight leaves 0xffffff00, while reading only
    // imd and vbr leaves 0xfffffffc. The casts below cannot fail here because each cleared bit
    // means that variable was assigned a non-null value.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Params(
          minMediaItemDuration = minMediaItemDuration as Int,
          videoBitrate = videoBitrate as Int,
          maxVideoDPTime = maxVideoDPTime as Int,
          maxStoryUploadTime = maxStoryUploadTime as Int,
          videoResolution = videoResolution as String,
          maxCameraResolution = maxCameraResolution as String,
          avFlag = avFlag as Boolean,
          useCamX = useCamX as Boolean
      )
    } else {
      // Missing parameters fall back to their defaults through the synthetic constructor
      val localConstructor: Constructor<Params> = this.constructorRef ?:
          Params::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The looked-up signature must match the constructor: the eight values, then the int mask
      // telling Kotlin which parameters take defaults, then null for the marker. A mismatch makes
      // getDeclaredConstructor throw NoSuchMethodException.
      return localConstructor.newInstance(
          minMediaItemDuration,
          videoBitrate,
          maxVideoDPTime,
          maxStoryUploadTime,
          videoResolution,
          maxCameraResolution,
          avFlag,
          useCamX,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Params?) {
    // A null Params can only be written by wrapping this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imd")
    intAdapter.toJson(writer, value.minMediaItemDuration)
    writer.name("vbr")
    intAdapter.toJson(writer, value.videoBitrate)
    writer.name("vdpt")
    intAdapter.toJson(writer, value.maxVideoDPTime)
    writer.name("tdm")
    intAdapter.toJson(writer, value.maxStoryUploadTime)
    writer.name("vres")
    stringAdapter.toJson(writer, value.videoResolution)
    writer.name("max_cam_res")
    stringAdapter.toJson(writer, value.maxCameraResolution)
    writer.name("avflag")
    booleanAdapter.toJson(writer, value.avFlag)
    writer.name("useCamX")
    booleanAdapter.toJson(writer, value.useCamX)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Params)"
}
