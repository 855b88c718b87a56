/*
 * Converts BgFxModel to and from JSON through Moshi, matching keys by their position in a fixed
 * options list and handing each value to a String, nullable String or BgFxModelMeta adapter built
 * from the supplied Moshi. fromJson gathers fields into locals and records in a bit mask which
 * defaulted ones appeared. It then builds the model either through the primary constructor or
 * through a cached reflective constructor that fills in the missing defaults. toJson writes all
 * seven keys in a fixed order.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BgFxModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BgFxModel>() {

    /**
     * The index of each name here is the branch number selectName returns in fromJson, so
     * reordering this list would send values to the wrong fields.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "name", "thumbnail_url", "meta", "server_id", "track_name", "label")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    private val metaAdapter: JsonAdapter<BgFxModelMeta> =
            moshi.adapter(BgFxModelMeta::class.java, emptySet(), "meta")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "label")

    /**
     * Looked up on the first object that lacks a defaulted key and reused afterwards; concurrent
     * first calls may each do the lookup, and each gets the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<BgFxModel>? = null

    override fun fromJson(reader: JsonReader): BgFxModel {
        var id: String? = null
        var name: String? = null
        var thumbnailUrl: String? = null
        var meta: BgFxModelMeta? = null
        var serverId: String? = null
        var trackName: String? = null
        var label: String? = null
        // Starts with every bit set; bits 0x08, 0x10, 0x20 and 0x40 stand for meta, serverId,
        // trackName and label, and each is cleared when its key is read, so bits left set mark
        // parameters that take their default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // JSON don't fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for a non-null property throws here instead of
                        // falling back to a default.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    thumbnailUrl = stringAdapter.fromJson(reader)
                    if (thumbnailUrl == null) {
                        throw Util.unexpectedNull("thumbnailUrl", "thumbnail_url", reader)
                    }
                }
                3 -> {
                    meta = metaAdapter.fromJson(reader)
                    if (meta == null) {
                        throw Util.unexpectedNull("meta", "meta", reader)
                    }
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    serverId = stringAdapter.fromJson(reader)
                    if (serverId == null) {
                        throw Util.unexpectedNull("serverId", "server_id", reader)
                    }
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    trackName = stringAdapter.fromJson(reader)
                    if (trackName == null) {
                        throw Util.unexpectedNull("trackName", "track_name", reader)
                    }
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    // Only label accepts null, and reading a null still clears its bit, so the
                    // explicit null is kept rather than replaced by the default.
                    label = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly
        if (mask == 0xFFFFFF87.toInt()) {
            // Reached when all four default bits (0x78 together) were cleared; the casts below
            // cannot fail because each of those values was checked non-null when read. A missing
            // id, name or thumbnail_url throws in either branch.
            return BgFxModel(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    thumbnailUrl = thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnail_url", reader),
                    meta = meta as BgFxModelMeta,
                    serverId = serverId as String,
                    trackName = trackName as String,
                    label = label
            )
        } else {
            val localConstructor = constructorRef
            val constructor = localConstructor ?: BgFxModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, BgFxModelMeta::class.java, String::class.java, String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The mask tells this constructor which arguments to replace with defaults: if only
            // label was absent, the mask is 0xFFFFFFC7, bit 0x40 stays set and label becomes null.
            return constructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), name ?: throw Util.missingProperty("name", "name", reader), thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnail_url", reader), meta, serverId, trackName, label, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BgFxModel?) {
        if (value == null) {
            // A null model is rejected; callers that need null output must wrap the adapter with
            // nullSafe.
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
        // Label goes through the nullable adapter, so a null label is passed on to the writer
        // instead of throwing.
        nullableStringAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BgFxModel)"
    }
}
