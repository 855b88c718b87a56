/*
 * Converts TransitionModelMeta to and from JSON with Moshi. fromJson builds the object in two
 * steps. First it constructs it from the three constructor properties (resources, filterModelKeys,
 * drawableModelKey), using a bitmask and a cached reflective defaults constructor when any of them
 * is absent. Then it assigns five more mutable properties on the result: downloadedResources,
 * allowedModes, requiredModelResources, resetOnRecording and ttlMs. Absent keys leave these
 * properties at whatever value the newly built object already holds. toJson writes all eight keys
 * for a non-null value.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class TransitionModelMetaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TransitionModelMeta>() {
  /**
   * Indexes 0 to 2 are constructor parameters tracked in the mask; indexes 3 to 7 are assigned on
   * the built object afterwards, so the when branches must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resources", "filterModelKeys",
      "drawableModelKey", "downloadedResources", "allowedModes", "requiredModelResources",
      "resetOnRecording", "ttlMs")

  /**
   * This adapter is shared by resources and downloadedResources, both maps of String to String.
   */
  private val resourcesAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "resources")

  /**
   * This adapter is shared by filterModelKeys and requiredModelResources.
   */
  private val listAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "filterModelKeys")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "drawableModelKey")

  /**
   * The Int, Boolean and Long adapters target non-null fields, so an explicit JSON null for
   * allowedModes, resetOnRecording or ttlMs throws unexpectedNull.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "allowedModes")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "resetOnRecording")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "ttlMs")

  @Volatile
  private var constructorRef: Constructor<TransitionModelMeta>? = null

  override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(").append("TransitionModelMeta").append(')') }

  override fun fromJson(reader: JsonReader): TransitionModelMeta {
    var resources: Map<String, String>? = null
    var filterModelKeys: List<String>? = null
    var drawableModelKey: String? = null
    var downloadedResources : Map<String, String>? = null
    // For these three, null means the key was absent, which later keeps the object's existing
    // value.
    var allowedModes : Int? = null
    var requiredModelResources : List<String>? = null
    var resetOnRecording : Boolean? = null
    var ttlMs : Long? = null
    // Reading one of the three constructor properties clears its bit: 0x1 for resources, 0x2 for
    // filterModelKeys, 0x4 for drawableModelKey.
    var mask0 = -1

    // These flags separate an absent key from an explicit null. Without them, a JSON null could
    // not clear downloadedResources or requiredModelResources, and a missing key would overwrite
    // them.
    var resolveDownloadedResources = false
    var resolveRequiredModelResources = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    resources = resourcesAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1 xor -1)
                }
                1 -> {
                    filterModelKeys = listAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2 xor -1)
                }
                2 -> {
                    drawableModelKey = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4 xor -1)
                }
                3 -> {
                  downloadedResources = resourcesAdapter.fromJson(reader)
                  resolveDownloadedResources = true
                }
                4 -> allowedModes = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("allowedModes", "allowedModes", reader)
                5 -> {
                  requiredModelResources = listAdapter.fromJson(reader)
                  resolveRequiredModelResources = true
                }
                6 -> resetOnRecording = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resetOnRecording", "resetOnRecording", reader)
                7 -> ttlMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ttlMs", "ttlMs", reader)
                else -> { /*ignore*/
                }
            }
        }
        reader.endObject()

        val result: TransitionModelMeta
        // All three constructor keys present gives ~0x7. For example, JSON with only resources
        // leaves mask0 at ~0x1, so the defaults constructor runs with bits 0x2 and 0x4 set, and
        // filterModelKeys and drawableModelKey fall back to null.
        if (mask0 == (0x7 xor -1)) {
            result = TransitionModelMeta(
              resources,filterModelKeys,drawableModelKey
            )
        } else {
          var localConstructor = constructorRef
          if (localConstructor == null) {
            // The signature is the three properties, then the primitive int mask, then the marker
            // parameter that identifies the synthetic defaults constructor.
            localConstructor = TransitionModelMeta::class.java.getDeclaredConstructor(Map::class.java, List::class.java,
              String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
          }
          result = localConstructor.newInstance(resources,filterModelKeys,drawableModelKey,mask0,null)
        }
        //initProperties
        if(resolveDownloadedResources){
          result.downloadedResources = downloadedResources
        }
        // The elvis fallback keeps the object's current value when the key was missing; the same
        // rule applies to resetOnRecording and ttlMs below.
        result.allowedModes = allowedModes ?: result.allowedModes
        if(resolveRequiredModelResources){
          result.requiredModelResources = requiredModelResources
        }
        result.resetOnRecording = resetOnRecording ?: result.resetOnRecording
        result.ttlMs = ttlMs ?: result.ttlMs



        return result
    }

  /**
   * Null is rejected rather than written as JSON null. downloadedResources and the other body
   * properties are written alongside the constructor properties, so a round trip through fromJson
   * restores them.
   */
  override fun toJson(writer: JsonWriter, value_: TransitionModelMeta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("resources")
    resourcesAdapter.toJson(writer, value_.resources)
    writer.name("filterModelKeys")
    listAdapter.toJson(writer, value_.filterModelKeys)
    writer.name("drawableModelKey")
    stringAdapter.toJson(writer, value_.drawableModelKey)
    writer.name("downloadedResources")
    resourcesAdapter.toJson(writer, value_.downloadedResources)
    writer.name("allowedModes")
    intAdapter.toJson(writer, value_.allowedModes)
    writer.name("requiredModelResources")
    listAdapter.toJson(writer, value_.requiredModelResources)
    writer.name("resetOnRecording")
    booleanAdapter.toJson(writer, value_.resetOnRecording)
    writer.name("ttlMs")
    longAdapter.toJson(writer, value_.ttlMs)
    writer.endObject()
  }
}
