/*
 * Reads and writes ShortTuneModel as a JSON object through Moshi, mapping keys such as
 * "thumbnail_url", "server_id" and "color" to the model's properties. fromJson reads the object
 * once and stores each known key in a local. For each defaulted constructor parameter it sees, it
 * also clears a bit in mask. It then calls the primary constructor if all five defaulted
 * parameters were read; otherwise it uses a reflective constructor that takes the mask and fills
 * the missing ones with their defaults. toJson writes all eight keys in a fixed order, and the
 * reflective constructor is looked up once and kept in constructorCache.
 */
package com.dorririx.creation.features.shortTunes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

import java.lang.reflect.Constructor

class ShortTuneModelJsonAdapter(moshi: Moshi) : JsonAdapter<ShortTuneModel>() {
    /**
     * The position of each name here is the index selectName returns and the branch in fromJson
     * that handles it, so reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "thumbnail_url",
        "meta",
        "server_id",
        "track_name",
        "label",
        "color"
    )
    /**
     * This adapter is shared by the id, name, thumbnail_url, server_id and track_name keys; each
     * branch that uses it throws on a JSON null itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(),
      "id"
    )
    private val metaAdapter: JsonAdapter<ShortTuneModelMeta> = moshi.adapter(
      ShortTuneModelMeta::class.java,
      emptySet(), "meta"
    )
    /**
     * The label branch keeps a null from this adapter instead of throwing.
     */
    private val labelAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(),
      "label"
    )
    /**
     * Reads a primitive int, so the color branch still checks for null because the adapter's
     * result is typed as a boxed Int.
     */
    private val colorAdapter: JsonAdapter<Int> = moshi.adapter(
      Int::class.javaPrimitiveType, emptySet(),
      "representativeColor"
    )

    /**
     * The constructor is filled on first use of the reflective path; two threads racing here both
     * look up the same constructor, and either result may be stored.
     */
    @Volatile
    private var constructorCache: Constructor<ShortTuneModel>? = null

    override fun fromJson(reader: JsonReader): ShortTuneModel {
        var id: String? = null
        var name: String? = null
        var thumbnailUrl: String? = null
        var meta: ShortTuneModelMeta? = null
        var serverId: String? = null
        var trackName: String? = null
        var label: String? = null
        // This starts at 0 rather than null because newInstance passes it to a primitive int
        // parameter; when the color key is absent its mask bit stays set and the constructor's
        // default replaces this placeholder.
        var representativeColor: Int? = 0
        // A cleared bit marks a defaulted constructor parameter that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means a key outside options; both its name and value are skipped, so
            // unknown keys are ignored rather than rejected.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw MoshiUtil.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw MoshiUtil.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    thumbnailUrl = stringAdapter.fromJson(reader)
                    if (thumbnailUrl == null) {
                        throw MoshiUtil.unexpectedNull("thumbnailUrl", "thumbnail_url", reader)
                    }
                }
                3 -> {
                    meta = metaAdapter.fromJson(reader)
                    if (meta == null) {
                        throw MoshiUtil.unexpectedNull("meta", "meta", reader)
                    }
                    // Bit 0x8 is the fourth constructor parameter, meta. Bits 0–2 (id, name,
                    // thumbnailUrl) are never cleared and stay set in the value the mask is
                    // compared against.
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    serverId = stringAdapter.fromJson(reader)
                    if (serverId == null) {
                        throw MoshiUtil.unexpectedNull("serverId", "server_id", reader)
                    }
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    trackName = stringAdapter.fromJson(reader)
                    if (trackName == null) {
                        throw MoshiUtil.unexpectedNull("trackName", "track_name", reader)
                    }
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    label = labelAdapter.fromJson(reader)
                    // There is no null check here: a JSON null for label is accepted and still
                    // clears bit 0x40, so it replaces the default with null.
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    representativeColor = colorAdapter.fromJson(reader)
                    if (representativeColor == null) {
                        throw MoshiUtil.unexpectedNull("representativeColor", "color", reader)
                    }
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used directly
        if (mask == 0xffffff07.toInt()) {
            // Keys that were present were already null-checked while reading, so these checks only
            // catch keys missing from the JSON.
            if (id == null) {
                throw MoshiUtil.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw MoshiUtil.missingProperty("name", "name", reader)
            }
            if (thumbnailUrl == null) {
                throw MoshiUtil.missingProperty("thumbnailUrl", "thumbnail_url", reader)
            }
            return ShortTuneModel(
                id = id,
                name = name,
                thumbnailUrl = thumbnailUrl,
                meta = meta!!,
                serverId = serverId!!,
                trackName = trackName!!,
                label = label,
                representativeColor = representativeColor!!
            )
        } else {
            // This branch is reached when any defaulted key is absent. For example, JSON without
            // "label" leaves 0x40 set, giving mask 0xffffff47. The lookup finds the constructor
            // taking the eight values, the int mask and the marker.
            val localConstructor: Constructor<ShortTuneModel> = this.constructorCache
                    ?: ShortTuneModel::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        ShortTuneModelMeta::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorCache = it }
            // Nulls for absent meta, serverId, trackName or label are passed as they are; their
            // mask bits are still set, so the constructor substitutes defaults. The trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw MoshiUtil.missingProperty("id", "id", reader), name ?: throw MoshiUtil.missingProperty("name", "name", reader), thumbnailUrl ?: throw MoshiUtil.missingProperty("thumbnailUrl", "thumbnail_url", reader), meta, serverId, trackName, label, representativeColor, mask,
                    null)
        }
    }

    /**
     * A null model is rejected with a NullPointerException, so callers that need null must wrap
     * the adapter with nullSafe(). Keys are written in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value: ShortTuneModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("thumbnail_url")
        stringAdapter.toJson(writer, value.thumbnailUrl)
        writer.name("meta")
        metaAdapter.toJson(writer, value.meta)
        writer.name("server_id")
        stringAdapter.toJson(writer, value.serverId)
        writer.name("track_name")
        stringAdapter.toJson(writer, value.trackName)
        writer.name("label")
        labelAdapter.toJson(writer, value.label)
        writer.name("color")
        colorAdapter.toJson(writer, value.representativeColor)
        writer.endObject()
    }

    /**
     * The 36 passed to StringBuilder is only a capacity hint for the builder.
     */
    override fun toString(): String =
        StringBuilder(36).append("GeneratedJsonAdapter(").append("ShortTuneModel").append(')').toString()

}
