/*
 * Converts SenseTimeConfig to and from JSON with Moshi, in the same way as ParamsJsonAdapter.
 * fromJson clears one bit of mask0 per key read. When all five keys arrive it builds the object
 * directly; otherwise it uses the cached synthetic constructor, so absent keys take the data class
 * defaults. Unlike the other keys, androidResourceMap accepts a JSON null.
 */
package com.dorririx.creation.fx.model

import com.dorririx.creation.models.BeautyModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SenseTimeConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SenseTimeConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("beauty_list", "default_b",
      "enable_b", "segInSize", "androidResourceMap")

  /**
   * Types.newParameterizedType keeps the BeautyModel element type, so Moshi resolves a list
   * adapter for that element rather than a raw List.
   */
  private val beautyListAdapter: JsonAdapter<List<BeautyModel>> =
      moshi.adapter<List<BeautyModel>>(Types.newParameterizedType(List::class.java,
      BeautyModel::class.java), emptySet(), "beautyDataList")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isBeautyByDefaultOn")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java,
      emptySet(), "segmentationInputSize")

  /**
   * The nullable declared type lets this adapter yield null for a JSON null without raising an
   * error.
   */
  private val resourceMapAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter<Map<String, String>?>(Types.newParameterizedType(Map::class.java,
      String::class.java, String::class.java), emptySet(), "resourceMap")

  @Volatile
  private var constructorRef: Constructor<SenseTimeConfig>? = null

  override fun fromJson(reader: JsonReader): SenseTimeConfig {
    var beautyDataList: List<BeautyModel>? = null
    var isBeautyByDefaultOn: Boolean? = false
    var enableBeauty: Boolean? = false
    // If segInSize is absent, its bit stays set and the synthetic constructor uses the declared
    // 320f, so this 0f never reaches the object.
    var segmentationInputSize: Float? = 0f
    var resourceMap: Map<String, String>? = null
    // Each cleared bit marks a parameter that was read from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          beautyDataList = beautyListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("beautyDataList", "beauty_list", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          isBeautyByDefaultOn = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isBeautyByDefaultOn", "default_b", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          enableBeauty = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableBeauty", "enable_b", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          segmentationInputSize = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("segmentationInputSize", "segInSize", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // There is no null check here, so an explicit null still clears bit 4 and is passed on
          // as the value.
          resourceMap = resourceMapAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Five bits are tracked. Reading all keys leaves 0xffffffe0, while reading only segInSize
    // leaves 0xfffffff7, so the other four properties take defaults such as emptyList() and null.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SenseTimeConfig(
          beautyDataList = beautyDataList as List<BeautyModel>,
          isBeautyByDefaultOn = isBeautyByDefaultOn as Boolean,
          enableBeauty = enableBeauty as Boolean,
          segmentationInputSize = segmentationInputSize as Float,
          resourceMap = resourceMap
      )
    } else {
      // Missing parameters fall back to their defaults through the synthetic constructor
      val localConstructor: Constructor<SenseTimeConfig> = this.constructorRef ?:
          SenseTimeConfig::class.java.getDeclaredConstructor(List::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Float::class.javaPrimitiveType, Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument order must match the looked-up signature: List, the primitive boolean,
      // boolean and float, Map, the int mask, then null for the marker. Otherwise the lookup or
      // the call fails.
      return localConstructor.newInstance(
          beautyDataList,
          isBeautyByDefaultOn,
          enableBeauty,
          segmentationInputSize,
          resourceMap,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SenseTimeConfig?) {
    // A null SenseTimeConfig can only be written by wrapping this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("beauty_list")
    beautyListAdapter.toJson(writer, value.beautyDataList)
    writer.name("default_b")
    booleanAdapter.toJson(writer, value.isBeautyByDefaultOn)
    writer.name("enable_b")
    booleanAdapter.toJson(writer, value.enableBeauty)
    writer.name("segInSize")
    floatAdapter.toJson(writer, value.segmentationInputSize)
    writer.name("androidResourceMap")
    resourceMapAdapter.toJson(writer, value.resourceMap)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SenseTimeConfig)"
}
