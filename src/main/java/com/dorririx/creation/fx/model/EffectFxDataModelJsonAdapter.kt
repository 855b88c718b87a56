/*
 * Converts EffectFxDataModel to and from JSON with Moshi, mapping short JSON keys such as
 * "allowMask", "isDevSupp" and "id" to differently named properties. fromJson collects each key
 * into a local and throws on a JSON null for every key except "meta". A bit mask records whether
 * meta was seen. Only meta passes through a constructor: directly when present, or through a
 * reflectively found and cached defaults constructor when absent. The other eleven properties are
 * assigned afterwards and keep the object's existing value when their key is missing. toJson
 * writes all twelve back under the same JSON keys.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EffectFxDataModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EffectFxDataModel>() {
  /**
   * Positions 0 to 11 match the when branches in fromJson, and the JSON spellings differ from the
   * property names: for example, index 7 "id" fills serverId and index 9 "name" fills trackName.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "allowMask", "identifier",
      "isDevSupp", "live", "label", "localName", "id", "thumbnailUrl", "name", "ttl", "type")

  private val metaAdapter: JsonAdapter<EffectModelMeta> = moshi.adapter(EffectModelMeta::class.java,
      emptySet(), "meta")

  /**
   * Used only for allowedModes, which is read from the JSON key "allowMask".
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "allowedModes")

  /**
   * Shared by all seven String properties, from identifier through type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "identifier")

  /**
   * Shared by isDeviceSupported and isLive.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isDeviceSupported")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "ttlMs")

  /**
   * Stores the reflective constructor lookup after its first use, so later decodes skip it.
   */
  @Volatile
  private var constructorRef: Constructor<EffectFxDataModel>? = null

  override fun fromJson(reader: JsonReader): EffectFxDataModel {
    var meta: EffectModelMeta? = null
    var allowedModes: Int? = null
    var identifier: String? = null
    var isDeviceSupported: Boolean? = null
    var isLive: Boolean? = null
    var label: String? = null
    var localizedName: String? = null
    var serverId: String? = null
    var thumbnailUrl: String? = null
    var trackName: String? = null
    var ttlMs: Long? = null
    var type: String? = null
    // Only bit 0 is used: it is cleared when "meta" is read, and while still set it asks the
    // defaults constructor for meta's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // meta
          meta = metaAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        // unexpectedNull receives the property name and then the JSON key, so a null under
        // "allowMask" produces an error naming both allowedModes and allowMask.
        1 -> allowedModes = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("allowedModes", "allowMask", reader)
        2 -> identifier = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("identifier", "identifier", reader)
        3 -> isDeviceSupported = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isDeviceSupported", "isDevSupp", reader)
        4 -> isLive = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isLive", "live", reader)
        5 -> label = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("label", "label", reader)
        6 -> localizedName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("localizedName", "localName", reader)
        7 -> serverId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("serverId", "id", reader)
        8 -> thumbnailUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("thumbnailUrl", "thumbnailUrl", reader)
        9 -> trackName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("trackName", "name", reader)
        10 -> ttlMs = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("ttlMs", "ttl", reader)
        11 -> type = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unknown name, so skipName runs first; this then
          // discards the value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with only bit 0 cleared, meaning "meta" was present, possibly as a JSON
    // null, which then reaches the constructor as null.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      val result = EffectFxDataModel(
        meta = meta
      )
      // If a key was absent its local is still null, so the Elvis keeps the value the new object
      // already holds for that property.
      result.allowedModes = allowedModes ?: result.allowedModes
      result.identifier = identifier ?: result.identifier
      result.isDeviceSupported = isDeviceSupported ?: result.isDeviceSupported
      result.isLive = isLive ?: result.isLive
      result.label = label ?: result.label
      result.localizedName = localizedName ?: result.localizedName
      result.serverId = serverId ?: result.serverId
      result.thumbnailUrl = thumbnailUrl ?: result.thumbnailUrl
      result.trackName = trackName ?: result.trackName
      result.ttlMs = ttlMs ?: result.ttlMs
      result.type = type ?: result.type
      return result
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:  EffectFxDataModel::class.java.getDeclaredConstructor(EffectModelMeta::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it } 
      // With bit 0 of mask0 set, the constructor ignores the meta argument (null here) and applies
      // its declared default.
      val result = localConstructor.newInstance(
        meta,
        mask0,
        null
      )
      // These are the same assignments as in the direct branch, so both lists must change together
      // when a property is added.
      result.allowedModes = allowedModes ?: result.allowedModes
      result.identifier = identifier ?: result.identifier
      result.isDeviceSupported = isDeviceSupported ?: result.isDeviceSupported
      result.isLive = isLive ?: result.isLive
      result.label = label ?: result.label
      result.localizedName = localizedName ?: result.localizedName
      result.serverId = serverId ?: result.serverId
      result.thumbnailUrl = thumbnailUrl ?: result.thumbnailUrl
      result.trackName = trackName ?: result.trackName
      result.ttlMs = ttlMs ?: result.ttlMs
      result.type = type ?: result.type
      return result
    }
  }

  override fun toJson(writer: JsonWriter, value: EffectFxDataModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each property goes out under the key fromJson maps it from, for example serverId as "id" and
    // ttlMs as "ttl".
    writer.beginObject()
    writer.name("meta")
    metaAdapter.toJson(writer, value.meta)
    writer.name("allowMask")
    intAdapter.toJson(writer, value.allowedModes)
    writer.name("identifier")
    stringAdapter.toJson(writer, value.identifier)
    writer.name("isDevSupp")
    booleanAdapter.toJson(writer, value.isDeviceSupported)
    writer.name("live")
    booleanAdapter.toJson(writer, value.isLive)
    writer.name("label")
    stringAdapter.toJson(writer, value.label)
    writer.name("localName")
    stringAdapter.toJson(writer, value.localizedName)
    writer.name("id")
    stringAdapter.toJson(writer, value.serverId)
    writer.name("thumbnailUrl")
    stringAdapter.toJson(writer, value.thumbnailUrl)
    writer.name("name")
    stringAdapter.toJson(writer, value.trackName)
    writer.name("ttl")
    longAdapter.toJson(writer, value.ttlMs)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  /**
   * 39 is the exact length of "GeneratedJsonAdapter(EffectFxDataModel)": 21 + 17 + 1 characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("EffectFxDataModel").append(')')
    }
}
