/*
 * Converts ShortTuneDataModel to and from JSON with Moshi, mapping each JSON key either to a
 * constructor argument or to a property set afterwards. fromJson matches keys by their index in
 * the options list. It builds the object through the primary constructor when meta was read, or
 * through a cached defaulting constructor otherwise, then copies every other value it read onto
 * the object. toJson writes the same twelve keys back in the same order, so its output can be read
 * again by fromJson.
 */
package com.dorririx.creation.fx.model

import com.dorririx.creation.features.shortTunes.ShortTuneModelMeta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

class ShortTuneDataModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShortTuneDataModel>() {
    /**
     * selectName returns an index into this list. Several keys differ from property names:
     * allowMask feeds allowedModes, isDevSupp feeds isDeviceSupported, localName feeds
     * localizedName, id feeds serverId and name feeds trackName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "allowMask",
            "identifier", "isDevSupp", "live", "label", "localName", "id", "thumbnailUrl",
            "name", "ttl", "type")

    /**
     * The last argument to each moshi.adapter call is a property name used in error messages. One
     * String, Boolean or Long adapter serves every field of that type.
     */
    private val metaAdapter: JsonAdapter<ShortTuneModelMeta?> = moshi.adapter(ShortTuneModelMeta::class.java, emptySet(), "meta")

    private val allowedModesAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "allowedModes")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "identifier")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isDeviceSupported")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "ttlMs")

    /**
     * Looked up by reflection on the first payload that lacks meta and reused afterwards; it is
     * volatile so other threads see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<ShortTuneDataModel>? = null

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("ShortTuneDataModel").append(')') }
    }

    override fun fromJson(reader: JsonReader): ShortTuneDataModel {
        var meta: ShortTuneModelMeta? = null
        // Bit 0 is cleared once "meta" has been read; otherwise the defaulting constructor supplies it.
        var mask = -1

        // Null here means the key was absent, which leaves the model's own value in place below.
        // The local name holds the localName key, not trackName.
        var allowedModes: Int? = null
        var identifier: String? = null
        var isDeviceSupported: Boolean? = null
        var isLive: Boolean? = null
        var label: String? = null
        var name: String? = null
        var serverId: String? = null
        var thumbnailUrl: String? = null
        var trackName: String? = null
        var ttlMs: Long? = null
        var type: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> { meta = metaAdapter.fromJson(reader); mask = mask and 1.inv() }
                // An explicit JSON null for any key other than meta fails the whole read with an
                // error naming both the property and the key.
                1 -> allowedModes = allowedModesAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("allowedModes", "allowMask", reader)
                2 -> identifier = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("identifier", "identifier", reader)
                3 -> isDeviceSupported = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("isDeviceSupported", "isDevSupp", reader)
                4 -> isLive = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("isLive", "live", reader)
                5 -> label = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("label", "label", reader)
                6 -> name = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("localizedName", "localName", reader)
                7 -> serverId = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("serverId", "id", reader)
                8 -> thumbnailUrl = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("thumbnailUrl", "thumbnailUrl", reader)
                9 -> trackName = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("trackName", "name", reader)
                10 -> ttlMs = longAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("ttlMs", "ttl", reader)
                11 -> type = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("type", "type", reader)
            }
        }

        reader.endObject()

        // mask is -2 only when meta was read, so the plain constructor receives every argument.
        // Otherwise mask stays -1, and the synthetic constructor taking (meta, mask, marker)
        // applies meta's default of null.
        val result = if (mask == -2) {
            ShortTuneDataModel(meta)
        } else {
            val localConstructor: Constructor<ShortTuneDataModel> = this.constructorRef
                ?: ShortTuneDataModel::class.java.getDeclaredConstructor(ShortTuneModelMeta::class.java, Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(meta, mask, null)
        }

        // These fields are not constructor parameters, so they are set after creation. For
        // example, a payload without ttl keeps the ttlMs the new instance already had.
        return result.apply {
            this.allowedModes = allowedModes ?: this.allowedModes
            this.identifier = identifier ?: this.identifier
            this.isDeviceSupported = isDeviceSupported ?: this.isDeviceSupported
            this.isLive = isLive ?: this.isLive
            this.label = label ?: this.label
            this.localizedName= name ?: this.localizedName
            this.serverId = serverId ?: this.serverId
            this.thumbnailUrl = thumbnailUrl ?: this.thumbnailUrl
            this.trackName = trackName ?: this.trackName
            this.ttlMs = ttlMs ?: this.ttlMs
            this.type = type ?: this.type
        }
    }

    override fun toJson(writer: JsonWriter, value: ShortTuneDataModel?) {
        // Null values are rejected; callers that need them must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, in options order, even when its value equals the
        // default.
        writer.beginObject()

        writer.name("meta")
        metaAdapter.toJson(writer, value.meta)

        writer.name("allowMask")
        allowedModesAdapter.toJson(writer, value.allowedModes)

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


}
