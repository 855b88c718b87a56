/*
 * Converts between JSON objects and TransitionFxDataModel using Moshi. fromJson matches each key
 * against a fixed name table and reads each value into a local through a per-type adapter. It then
 * builds the instance, passing only meta to a constructor, and copies every other value it found
 * onto the instance's mutable properties. toJson writes all twelve keys in the table's order. The
 * reflected constructor is looked up once and cached in a field shared by all calls.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TransitionFxDataModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TransitionFxDataModel>() {
    /**
     * Order matters: selectName returns a key's position here, so "meta" is 0 and "ttl" is 10, and
     * the when branches in fromJson depend on these positions. Several keys differ from the
     * property they fill; for example, "isDevSupp" fills isDeviceSupported and "id" fills
     * serverId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "allowMask", "identifier", "isDevSupp", "live",
        "label", "localName", "id", "thumbnailUrl", "name", "ttl", "type")

    private val metaAdapter: JsonAdapter<TransitionModelMeta> =
        moshi.adapter(TransitionModelMeta::class.java, emptySet<Annotation>(), "meta")

    private val allowedModesAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<Annotation>(),
        "allowedModes")

    /**
     * One String adapter serves all seven string fields, and booleanAdapter below serves both
     * boolean fields, in both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(),
        "identifier")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet<Annotation>(),
        "isDeviceSupported")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet<Annotation>(),
        "ttlMs")

    @Volatile
    private var constructorRef: Constructor<TransitionFxDataModel>? = null

    public override fun fromJson(reader: JsonReader): TransitionFxDataModel {
        var meta: TransitionModelMeta? = null
        // Bit 0 is cleared once "meta" has been read, so its constructor default is not used.
        var mask0 = -1
        // A null local means the key never appeared, because an explicit JSON null for any of
        // these keys throws before the assignment.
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
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Unlike every other key, a JSON null is accepted here and passed on to the
                    // constructor.
                    meta = this.metaAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                // Util.unexpectedNull builds a JsonDataException that names both the property and
                // the JSON key, so an explicit null aborts the whole read.
                1 -> allowedModes = this.allowedModesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowedModes",
                    "allowMask", reader)
                2 -> identifier = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier",
                    "identifier", reader)
                3 -> isDeviceSupported = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeviceSupported",
                    "isDevSupp", reader)
                4 -> isLive = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLive",
                    "live", reader)
                5 -> label = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
                    "label", reader)
                6 -> localizedName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localizedName",
                    "localName", reader)
                7 -> serverId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId",
                    "id", reader)
                8 -> thumbnailUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailUrl",
                    "thumbnailUrl", reader)
                9 -> trackName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackName",
                    "name", reader)
                10 -> ttlMs = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ttlMs",
                    "ttl", reader)
                11 -> type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type", reader)
            }
        }
        reader.endObject()
        var localResult: TransitionFxDataModel
        // -2 means only bit 0 was cleared, that is, "meta" was present, and the one-argument
        // constructor takes it directly. Otherwise mask0 is still -1 and the default-argument
        // constructor runs, so meta gets its declared default.
        if (mask0 == -2) {
            localResult = TransitionFxDataModel(meta)
        } else {
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // Kotlin's default-argument constructor takes the regular parameters, then a bit
                // mask whose set bits select defaults, then a marker parameter. Passing mask0 = -1
                // with meta null makes it use meta's default.
                localConstructor = TransitionFxDataModel::class.java.getDeclaredConstructor(
                    TransitionModelMeta::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }

            localResult = localConstructor!!.newInstance(meta, mask0, null)
        }

        // A key that appeared overrides the value the constructor set, and an absent key keeps it.
        // Because these are assignments made after construction, the properties must stay mutable.
        localResult.allowedModes = allowedModes ?: localResult.allowedModes
        localResult.identifier = identifier ?: localResult.identifier
        localResult.isDeviceSupported = isDeviceSupported ?: localResult.isDeviceSupported
        localResult.isLive = isLive ?: localResult.isLive
        localResult.label = label ?: localResult.label
        localResult.localizedName = localizedName ?: localResult.localizedName
        localResult.serverId = serverId ?: localResult.serverId
        localResult.thumbnailUrl = thumbnailUrl ?: localResult.thumbnailUrl
        localResult.trackName = trackName ?: localResult.trackName
        localResult.ttlMs = ttlMs ?: localResult.ttlMs
        localResult.type = type ?: localResult.type
        return localResult
    }

    public override fun toJson(writer: JsonWriter, value_: TransitionFxDataModel?) {
        // A null top-level value is rejected; callers wanting null output must use the nullSafe()
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the same order and under the same JSON names that fromJson
        // reads, including keys whose values came from defaults.
        writer.beginObject()
        writer.name("meta")
        this.metaAdapter.toJson(writer, value_.meta)
        writer.name("allowMask")
        this.allowedModesAdapter.toJson(writer, value_.allowedModes)
        writer.name("identifier")
        this.stringAdapter.toJson(writer, value_.identifier)
        writer.name("isDevSupp")
        this.booleanAdapter.toJson(writer, value_.isDeviceSupported)
        writer.name("live")
        this.booleanAdapter.toJson(writer, value_.isLive)
        writer.name("label")
        this.stringAdapter.toJson(writer, value_.label)
        writer.name("localName")
        this.stringAdapter.toJson(writer, value_.localizedName)
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.serverId)
        writer.name("thumbnailUrl")
        this.stringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.trackName)
        writer.name("ttl")
        this.longAdapter.toJson(writer, value_.ttlMs)
        writer.name("type")
        this.stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String {
        val capacity = 43
        return StringBuilder(capacity).append("GeneratedJsonAdapter(").append("TransitionFxDataModel").append(
            ')').toString()
    }
}
