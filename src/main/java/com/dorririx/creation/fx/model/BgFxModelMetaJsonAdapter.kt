/*
 * Converts BgFxModelMeta objects to and from JSON with Moshi, using one nested adapter per
 * property type. fromJson reads keys in any order into local nullable variables and records in two
 * bit masks which keys appeared. It then builds the object with the plain constructor, or with
 * Kotlin's defaults constructor (found by reflection and cached) when a constructor argument is
 * missing. Every other property is assigned after construction, so a key absent from the JSON
 * leaves the object's own value in place. toJson writes all seven properties under the same keys
 * that fromJson reads.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The generated JsonAdapter for [BgFxModelMeta].
 */
class BgFxModelMetaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BgFxModelMeta>() {
  /**
   * The index order is the contract with the when branches in fromJson: selectName returns 0 for
   * "resources" up to 6 for "ttlMs", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resources",
      "filterModelKeys", "downloadedResources", "allowedModes", "requiredModelResources",
      "resetOnRecording", "ttlMs")

  /**
   * Shared by resources and downloadedResources, which are both maps of strings to strings.
   */
  private val resourcesAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "resources")

  /**
   * Shared by filterModelKeys and requiredModelResources.
   */
  private val listAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "filterModelKeys")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "allowedModes")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "resetOnRecording")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "ttlMs")

  /**
   * Stores the reflective constructor lookup after its first use, so later decodes skip it.
   */
  @Volatile
  private var constructorRef: Constructor<BgFxModelMeta>? = null

  override fun fromJson(reader: JsonReader): BgFxModelMeta {
    var resources: Map<String, String>? = null
    var filterModelKeys: List<String>? = null
    var downloadedResources: Map<String, String>? = null
    var allowedModes: Int? = null
    var requiredModelResources: List<String>? = null
    var resetOnRecording: Boolean? = null
    var ttlMs: Long? = null
    // mask0 starts with all bits set, and bits 0 and 1 are cleared when resources or
    // filterModelKeys are read; a bit still set tells the defaults constructor to use that
    // parameter's default. mask1 starts empty and gains a bit when a nullable property's key is
    // present, even when its value is a JSON null.
    var mask0 = -1
    var mask1 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // resources
          resources = resourcesAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // filterModelKeys
          filterModelKeys = listAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          // downloadedResources
          downloadedResources = resourcesAdapter.fromJson(reader)
          // Null is a legal value here, so mask1 separates an explicit null, which must overwrite
          // the property, from an absent key, which must not.
          mask1 = mask1 or (1 shl 0)
        }
        // Non-null properties reject a JSON null with an error, so a local that is still null
        // afterwards can only mean its key was absent.
        3 -> {
          // allowedModes
          allowedModes = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("allowedModes", "allowedModes", reader)
        }
        4 -> {
          // requiredModelResources
          requiredModelResources = listAdapter.fromJson(reader)
          mask1 = mask1 or (1 shl 1)
        }
        5 -> {
          // resetOnRecording
          resetOnRecording = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("resetOnRecording", "resetOnRecording", reader)
        }
        6 -> {
          // ttlMs
          ttlMs = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ttlMs", "ttlMs", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unknown name, so skipName runs first; this then drops
          // the value, nested structures included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both constructor arguments were read.
    // For example, JSON holding only "resources" leaves mask0 at 0xfffffffe and takes the
    // reflective branch.
    if (mask0 == 0xfffffffc.toInt()) {
      val result = BgFxModelMeta(
        resources = resources,
        filterModelKeys = filterModelKeys
      )
      if ((mask1 and (1 shl 0)) != 0) {
        result.downloadedResources = downloadedResources
      }
      // When the key was absent, the Elvis keeps the allowedModes value the constructor set.
      result.allowedModes = allowedModes ?: result.allowedModes
      if ((mask1 and (1 shl 1)) != 0) {
        result.requiredModelResources = requiredModelResources
      }
      result.resetOnRecording = resetOnRecording ?: result.resetOnRecording
      result.ttlMs = ttlMs ?: result.ttlMs
      return result
    } else {
      // The constructor takes resources, filterModelKeys, the int mask and a marker passed as
      // null. In the example above bit 1 is still set, so filterModelKeys gets its declared
      // default while resources takes the decoded map.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:  BgFxModelMeta::class.java.getDeclaredConstructor(Map::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it } 
      val result = localConstructor.newInstance(resources, filterModelKeys, mask0, null)
      // allowedModes
      result.allowedModes = allowedModes ?: result.allowedModes
      // downloadedResources
      if ((mask1 and (1 shl 0)) != 0) {
        result.downloadedResources = downloadedResources
      }
      // requiredModelResources
      if ((mask1 and (1 shl 1)) != 0) {
        result.requiredModelResources = requiredModelResources
      }
      // resetOnRecording
      result.resetOnRecording = resetOnRecording ?: result.resetOnRecording
      // ttlMs
      result.ttlMs = ttlMs ?: result.ttlMs
      return result
    }
  }

  override fun toJson(writer: JsonWriter, value: BgFxModelMeta?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written with the same spellings as the options list, so fromJson accepts this
    // output.
    writer.beginObject()
    writer.name("resources")
    resourcesAdapter.toJson(writer, value.resources)
    writer.name("filterModelKeys")
    listAdapter.toJson(writer, value.filterModelKeys)
    writer.name("downloadedResources")
    resourcesAdapter.toJson(writer, value.downloadedResources)
    writer.name("allowedModes")
    intAdapter.toJson(writer, value.allowedModes)
    writer.name("requiredModelResources")
    listAdapter.toJson(writer, value.requiredModelResources)
    writer.name("resetOnRecording")
    booleanAdapter.toJson(writer, value.resetOnRecording)
    writer.name("ttlMs")
    longAdapter.toJson(writer, value.ttlMs)
    writer.endObject()
  }

  /**
   * 35 is the exact length of "GeneratedJsonAdapter(BgFxModelMeta)": 21 + 13 + 1 characters.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BgFxModelMeta").append(')')
    }
}
