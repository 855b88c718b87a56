/*
 * Converts TransitionModel to and from a JSON object with Moshi, mapping snake_case keys such as
 * thumbnail_url, server_id, track_name and color onto the model's properties. fromJson reads keys
 * in any order into locals and keeps a bitmask of which of the five defaulted constructor
 * parameters appeared. When all five were read, it calls the constructor directly. Otherwise it
 * calls Kotlin's synthetic defaults constructor through reflection, caching that constructor in a
 * volatile field. For a non-null value, toJson writes all eight keys in a fixed order.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class TransitionModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TransitionModel>() {
  /**
   * The position of each name here is the index selectName returns in fromJson, so reordering
   * these names requires reordering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "thumbnail_url",
      "meta", "server_id", "track_name", "label", "color")

  /**
   * One non-null String adapter is shared by id, name, thumbnail_url, server_id and track_name, so
   * an explicit JSON null for any of them makes fromJson throw unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val metaAdapter: JsonAdapter<TransitionModelMeta> =
      moshi.adapter(TransitionModelMeta::class.java, emptySet(), "meta")

  /**
   * This nullable String adapter is used only for label, the one field that accepts an explicit
   * JSON null.
   */
  private val labelAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "label")

  private val colorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "representativeColor")

  /**
   * Volatile, so a constructor looked up on one thread is visible to others. Two threads making
   * their first call at the same time may each perform the lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<TransitionModel>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TransitionModel").append(')') }

  override fun fromJson(reader: JsonReader): TransitionModel {
    var id: String? = null
    var name: String? = null
    var thumbnailUrl: String? = null
    var meta: TransitionModelMeta? = null
    var serverId: String? = null
    var trackName: String? = null
    var label: String? = null
    // Starts at 0 rather than null. When color is absent, its mask bit stays set and the defaults
    // constructor ignores this argument.
    var representativeColor: Int? = 0
    // All bits start set. Reading a defaulted parameter clears its bit: 0x8 for meta, 0x10
    // server_id, 0x20 track_name, 0x40 label and 0x80 color, matching constructor positions 3 to
    // 7.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are skipped, so extra fields in the payload do not cause
          // an error.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // The required fields id, name and thumbnail_url set no mask bit; whether they are
          // missing is checked only after endObject.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        2 -> {
          thumbnailUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailUrl",
              "thumbnail_url", reader)
        }
        3 -> {
          meta = metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta", "meta", reader)
          mask0 = mask0 and (0x8 xor -1)
        }
        4 -> {
          serverId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId",
              "server_id", reader)
          mask0 = mask0 and (0x10 xor -1)
        }
        5 -> {
          trackName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackName",
              "track_name", reader)
          mask0 = mask0 and(0x20 xor -1)
        }
        6 -> {
          label = labelAdapter.fromJson(reader)
          mask0 = mask0 and (0x40 xor -1)
        }
        7 -> {
          representativeColor = colorAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("representativeColor", "color", reader)
          mask0 = mask0 and (0x80 xor -1)
        }
        else -> { /*ignore*/ }
      }
    }
    reader.endObject()
    // This compares against ~0xf8, meaning bits 0x8 through 0x80 are all cleared and every
    // defaulted field was present. For example, a payload with only id, name, thumbnail_url and
    // meta leaves mask0 at ~0x8, so the reflective path runs instead.
    if (mask0 == (0xf8 xor -1)) {
      if(id == null){
        throw Util.missingProperty("id","id", reader)
      }
      if(name == null){
        throw Util.missingProperty("name","name", reader)
      }
      if(thumbnailUrl == null){
        throw Util.missingProperty("thumbnailUrl","thumbnail_url", reader)
      }
      return TransitionModel(
        id = id,
        name = name,
        thumbnailUrl = thumbnailUrl,
        meta = meta as TransitionModelMeta,
        serverId = serverId as String,
        trackName = trackName as String,
        label = label,
        representativeColor = representativeColor!!
      )
    }

        // The lookup targets the constructor taking the eight properties, an int mask and the
        // marker parameter, which is how Kotlin exposes default arguments; the result is reused on
        // later calls.
        val localConstructor = cachedConstructor
    val localConstructor1 = if (localConstructor == null) {
      cachedConstructor = TransitionModel::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, TransitionModelMeta::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
      cachedConstructor!!
    } else {
      localConstructor
    }
    // Bits still set in mask0 tell the constructor which arguments to replace with their declared
    // defaults, so a null meta or serverId passed here is not used.
    val result = localConstructor1.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnail_url", reader),
        meta,
        serverId,
        trackName,
        label,
        representativeColor,
        mask0,
        null
    )
    return result
  }

  /**
   * A null value is rejected rather than written as JSON null; callers who need nulls must wrap
   * the adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: TransitionModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("thumbnail_url")
    stringAdapter.toJson(writer, value_.thumbnailUrl)
    writer.name("meta")
    metaAdapter.toJson(writer, value_.meta)
    writer.name("server_id")
    stringAdapter.toJson(writer, value_.serverId)
    writer.name("track_name")
    stringAdapter.toJson(writer, value_.trackName)
    writer.name("label")
    labelAdapter.toJson(writer, value_.label)
    // The representativeColor property is written under the key color, mirroring index 7 in
    // options, so output can be read back by fromJson.
    writer.name("color")
    colorAdapter.toJson(writer, value_.representativeColor)
    writer.endObject()
  }
}
