/*
 * Moshi JSON adapter for BgFxDataModel that maps JSON keys to properties, several under different
 * names: allowMask to allowedModes, isDevSupp to isDeviceSupported, live to isLive, localName to
 * localizedName, id to serverId, name to trackName, ttl to ttlMs. Reading collects each known key
 * into a local, builds the object through the primary or the defaults constructor depending on
 * whether meta was present, then copies over only the properties that appeared. Writing emits all
 * twelve keys in a fixed order.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BgFxDataModelJsonAdapter(moshi: Moshi) : JsonAdapter<BgFxDataModel>() {
  /**
   * The indices 0 to 11 of these names match the when branches in fromJson, so reordering this
   * list changes which branch each key reaches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "allowMask", "identifier",
      "isDevSupp", "live", "label", "localName", "id", "thumbnailUrl", "name", "ttl", "type")

  private val nullableBgFxModelMetaAdapter: JsonAdapter<BgFxModelMeta?> =
      moshi.adapter(BgFxModelMeta::class.java, emptySet(), "meta")

  /**
   * The third argument only names a property for Moshi's error messages; each adapter is reused
   * for every property of its type.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "allowedModes")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "identifier")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isDeviceSupported")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "ttlMs")

  @Volatile
  private var constructorRef: Constructor<BgFxDataModel>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BgFxDataModel").append(')')
    }

  override fun fromJson(reader: JsonReader): BgFxDataModel {
    // Bit 0 set means meta was absent and its default must be used; the mask starts as all ones
    // and only bit 0 is ever cleared. With meta present, -1 and 0xfffffffe gives 0xfffffffe.
    var localMask = -1
    var meta: BgFxModelMeta? = null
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
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is accepted for meta; only the key's presence clears bit 0.
          meta = nullableBgFxModelMetaAdapter.fromJson(reader)
          localMask = localMask and 0xfffffffe.toInt()
        }
        1 -> {
          // Every other property rejects JSON null with an error naming both the property and its
          // JSON key.
          allowedModes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowedModes",
              "allowMask", reader)
        }
        2 -> {
          identifier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier",
              "identifier", reader)
        }
        3 -> {
          isDeviceSupported = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isDeviceSupported", "isDevSupp", reader)
        }
        4 -> {
          isLive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLive", "live",
              reader)
        }
        5 -> {
          label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
              reader)
        }
        6 -> {
          localizedName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("localizedName", "localName", reader)
        }
        7 -> {
          serverId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId", "id",
              reader)
        }
        8 -> {
          thumbnailUrl = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("thumbnailUrl", "thumbnailUrl", reader)
        }
        9 -> {
          trackName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackName",
              "name", reader)
        }
        10 -> {
          ttlMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ttlMs", "ttl", reader)
        }
        11 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localInstance: BgFxDataModel
    // When meta was present the mask is exactly 0xfffffffe and the primary constructor is called
    // with it.
    if (localMask == 0xfffffffe.toInt()) {
      localInstance = BgFxDataModel(meta)
    } else {
      // Fall back to the synthetic defaults constructor when "meta" is absent
      var localResult = constructorRef
      if (localResult == null) {
        localResult = BgFxDataModel::class.java.getDeclaredConstructor(BgFxModelMeta::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localResult
      }
      // The mask tells the defaults constructor which parameters to default: here it is -1, so
      // meta takes its declared default and the null passed for it is ignored.
      localInstance = localResult.newInstance(meta, localMask, null)
    }
    // Properties absent from the JSON keep the value the new instance already holds, so missing
    // keys never overwrite defaults.
    localInstance.allowedModes = allowedModes ?: localInstance.allowedModes
    localInstance.identifier = identifier ?: localInstance.identifier
    localInstance.isDeviceSupported = isDeviceSupported ?: localInstance.isDeviceSupported
    localInstance.isLive = isLive ?: localInstance.isLive
    localInstance.label = label ?: localInstance.label
    localInstance.localizedName = localizedName ?: localInstance.localizedName
    localInstance.serverId = serverId ?: localInstance.serverId
    localInstance.thumbnailUrl = thumbnailUrl ?: localInstance.thumbnailUrl
    localInstance.trackName = trackName ?: localInstance.trackName
    localInstance.ttlMs = ttlMs ?: localInstance.ttlMs
    localInstance.type = type ?: localInstance.type
    return localInstance
  }

  override fun toJson(writer: JsonWriter, value_: BgFxDataModel?) {
    // A null model is refused here; to write one, callers must wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    // meta is always written, as JSON null when the model has none.
    nullableBgFxModelMetaAdapter.toJson(writer, value_.getMeta())
    writer.name("allowMask")
    // Keys are written in the same order as options, so output read back by fromJson reaches
    // branches 0 through 11 in turn.
    intAdapter.toJson(writer, value_.allowedModes)
    writer.name("identifier")
    stringAdapter.toJson(writer, value_.identifier)
    writer.name("isDevSupp")
    booleanAdapter.toJson(writer, value_.isDeviceSupported)
    writer.name("live")
    booleanAdapter.toJson(writer, value_.isLive)
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("localName")
    stringAdapter.toJson(writer, value_.localizedName)
    writer.name("id")
    stringAdapter.toJson(writer, value_.serverId)
    writer.name("thumbnailUrl")
    stringAdapter.toJson(writer, value_.thumbnailUrl)
    writer.name("name")
    stringAdapter.toJson(writer, value_.trackName)
    writer.name("ttl")
    longAdapter.toJson(writer, value_.ttlMs)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
