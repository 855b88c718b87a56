/*
 * Reads and writes FilterFxDataModel, whose constructor takes only the optional meta; every other
 * key maps to a mutable property inherited from FXDataModel. fromJson gathers each recognised key
 * into a nullable local. It builds the instance directly, or through the cached default-argument
 * constructor when "meta" was absent, and only then assigns the other values onto it. An absent
 * key leaves the instance's own value, while an explicit JSON null for any key but meta is
 * rejected.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class FilterFxDataModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<FilterFxDataModel>() {

    /**
     * selectName returns an index into this list for the when branches in fromJson; wire names
     * differ from property names, so "id" fills serverId and "name" fills trackName.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("meta", "allowMask", "identifier", "isDevSupp", "live", "label", "localName", "id", "thumbnailUrl", "name", "ttl", "type")

    /**
     * Resolved once in init and shared by type, so stringAdapter serves all seven String keys.
     */
    private val nullableFilterModelMetaAdapter: JsonAdapter<FilterModelMeta?>
    private val intAdapter: JsonAdapter<Int>
    private val stringAdapter: JsonAdapter<String>
    private val booleanAdapter: JsonAdapter<Boolean>
    private val longAdapter: JsonAdapter<Long>

    /**
     * Cached on the first read without "meta"; with no lock, parallel first reads may each look it
     * up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<FilterFxDataModel>? = null

    init {
        nullableFilterModelMetaAdapter = moshi.adapter(FilterModelMeta::class.java, emptySet(), "meta")
        intAdapter = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "allowedModes")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "identifier")
        booleanAdapter = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isDeviceSupported")
        longAdapter = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "ttlMs")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FilterFxDataModel)"
    }

    override fun fromJson(reader: JsonReader): FilterFxDataModel {
        var fxDataModel: FilterFxDataModel
        reader.beginObject()
        var meta: FilterModelMeta? = null
        // These locals stay null unless their key appears, which is how the assignments after
        // construction tell an absent key from a read value.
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
        // Only bit 0 is used, standing for meta, the sole constructor parameter; -1 leaves it on
        // its default.
        var mask1 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit "meta": null also clears bit 0, so null is passed straight to
                    // the constructor instead of the default.
                    meta = nullableFilterModelMetaAdapter.fromJson(reader)
                    mask1 = mask1 and -2
                }
                1 -> allowedModes =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowedModes", "allowMask", reader)
                2 -> identifier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "identifier",
                    "identifier",
                    reader
                )
                3 -> isDeviceSupported = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isDeviceSupported",
                    "isDevSupp",
                    reader
                )
                4 -> isLive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLive", "live", reader)
                5 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
                6 -> localizedName =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localizedName", "localName", reader)
                7 -> serverId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId", "id", reader)
                8 -> thumbnailUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailUrl", "thumbnailUrl", reader)
                9 -> trackName =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackName", "name", reader)
                10 -> ttlMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ttlMs", "ttl", reader)
                11 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
            }
        }
        reader.endObject()
        // -2 is -1 with bit 0 cleared, which happens only when "meta" appeared in the input.
        if (mask1 == -2) {
            // All parameters with defaults are provided, let's go fast!!
            fxDataModel = FilterFxDataModel(meta)
        } else {
            // Missing parameters fall back to their defaults through the synthetic constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FilterFxDataModel> = this.constructorRef ?: FilterFxDataModel::class.java.getDeclaredConstructor(
                FilterModelMeta::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            // mask1 is still -1 here, so the set bit 0 makes the constructor ignore the passed
            // null and use meta's default.
            fxDataModel = localConstructor.newInstance(
                meta,
                mask1,
                null
            )
        }

        // These are set after construction because they are not constructor parameters, and the
        // elvis keeps the object's current value when a key was absent. Example:
        // {"meta":{},"ttl":500} sets ttlMs to 500 and leaves the other ten properties as
        // constructed.
        fxDataModel.allowedModes = allowedModes ?: fxDataModel.allowedModes
        fxDataModel.identifier = identifier ?: fxDataModel.identifier
        fxDataModel.isDeviceSupported = isDeviceSupported ?: fxDataModel.isDeviceSupported
        fxDataModel.isLive = isLive ?: fxDataModel.isLive
        fxDataModel.label = label ?: fxDataModel.label
        fxDataModel.localizedName = localizedName ?: fxDataModel.localizedName
        fxDataModel.serverId = serverId ?: fxDataModel.serverId
        fxDataModel.thumbnailUrl = thumbnailUrl ?: fxDataModel.thumbnailUrl
        fxDataModel.trackName = trackName?:fxDataModel.trackName
        fxDataModel.ttlMs = ttlMs ?: fxDataModel.ttlMs
        fxDataModel.type = type ?: fxDataModel.type


        return fxDataModel
    }

    /**
     * Every property is written, meta included, so a round trip through fromJson sets each
     * property from this output.
     */
    override fun toJson(writer: JsonWriter, value_: FilterFxDataModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        nullableFilterModelMetaAdapter.toJson(writer, value_.meta)
        writer.name("allowMask")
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
        stringAdapter.toJson(writer,value_.thumbnailUrl)
        writer.name("name")
        stringAdapter.toJson(writer, value_.trackName)
        writer.name("ttl")
        longAdapter.toJson(writer, value_.ttlMs)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
