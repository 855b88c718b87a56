/*
 * Reads and writes EffectModel as a JSON object with eight fixed keys, using Moshi. fromJson
 * matches each key by its position in the options table and hands the value to an adapter for its
 * type. It also records in a bitmask which defaulted properties were present. toJson writes every
 * property back in the same key order. The three required strings raise missingProperty when
 * absent. Absent meta, serverId, trackName, label and representativeColor are left to
 * EffectModel's defaults through a reflective constructor that is looked up once and then cached.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EffectModelJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<EffectModel>() {
    /**
     * selectName returns an index into this list, so the when branches 0 to 7 in fromJson depend
     * on this exact order; reordering the names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "thumbnailUrl", "meta", "serverId", "trackName", "label", "representativeColor")

    /**
     * Shared by the five non-null String properties: id, name, thumbnailUrl, serverId and
     * trackName.
     */
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet<Annotation>(), "id")

    private val metaAdapter: com.squareup.moshi.JsonAdapter<EffectModelMeta> =
            moshi.adapter(EffectModelMeta::class.java, emptySet<Annotation>(), "meta")

    /**
     * Same String type as stringAdapter but declared nullable, so a JSON null for label is
     * accepted rather than rejected.
     */
    private val labelAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet<Annotation>(), "label")

    private val representativeColorAdapter: com.squareup.moshi.JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet<Annotation>(), "representativeColor")

    @Volatile
    private var constructorRef: Constructor<EffectModel>? = null

    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("EffectModel")
                .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): EffectModel {
        reader.beginObject()

        // Starts with every bit set; bits 3 to 7 are cleared as meta, serverId, trackName, label
        // and representativeColor are read, so a bit still set marks a parameter the constructor
        // must default.
        var mask0 = -1
        var id: String? = null
        var name: String? = null
        var thumbnailUrl: String? = null
        var meta: EffectModelMeta? = null
        var serverId: String? = null
        var trackName: String? = null
        var label: String? = null
        // Starts at 0 rather than null so that, when the key is absent, a non-null value can still
        // fill the primitive int slot of the defaults constructor, where the set mask bit discards
        // it.
        var representativeColor: Int? = 0

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    // A JSON null fails here with unexpectedNull, while a key that is missing
                    // entirely fails later with missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                2 -> {
                    thumbnailUrl = this.stringAdapter.fromJson(reader)
                    if (thumbnailUrl == null) {
                        throw Util.unexpectedNull("thumbnailUrl",
                                "thumbnailUrl", reader)
                    }
                }

                3 -> {
                    meta = this.metaAdapter.fromJson(reader)
                    if (meta == null) {
                        throw Util.unexpectedNull("meta",
                                "meta", reader)
                    }

                    // Bit 3 matches meta's position as the fourth constructor parameter; the first
                    // three parameters get no bits because they are required and checked
                    // separately.
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    serverId = this.stringAdapter.fromJson(reader)
                    if (serverId == null) {
                        throw Util.unexpectedNull("serverId", "serverId", reader)
                    }

                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    trackName = this.stringAdapter.fromJson(reader)
                    if (trackName == null) {
                        throw Util.unexpectedNull("trackName", "trackName", reader)
                    }

                    mask0 = mask0 and 0x00000020.inv()
                }

                6 -> {
                    // There is no null check, yet reading label still clears bit 6, so an explicit
                    // null overrides the default.
                    label = this.labelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }

                7 -> {
                    representativeColor = this.representativeColorAdapter.fromJson(reader)
                    if (representativeColor == null) {
                        throw Util.unexpectedNull("representativeColor",
                                "representativeColor", reader)
                    }

                    mask0 = mask0 and 0x00000080.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be called directly
        return if (mask0 == 0x000000f8.inv()) {
            // The casts hold because a cleared bit proves the value was read and null-checked; a
            // duplicate key simply overwrites the earlier value.
            EffectModel(id ?: throw Util.missingProperty("id", "id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnailUrl", reader),
                    meta as EffectModelMeta,
                    serverId as String,
                    trackName as String,
                    label,
                    representativeColor as Int
            )
        } else {
            // For example, if only label is absent, bits 3, 4, 5 and 7 are cleared, giving mask0 =
            // ~0xB8; bit 6 stays set, so the constructor replaces the passed null label with its
            // default.
            @Suppress("UNCHECKED_CAST") val localConstructor:
                    Constructor<EffectModel> = this.constructorRef
                    ?: EffectModel::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, EffectModelMeta::class.java,
                            String::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

            // The argument order must match the getDeclaredConstructor signature: the seven object
            // parameters, representativeColor, the mask, then null in the marker slot.
            localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnailUrl", reader),
                    meta,
                    serverId,
                    trackName,
                    label,
                    representativeColor,
                    mask0,
                    null
            )
        }
    }

        override fun toJson(writer: JsonWriter, value: EffectModel?) {
            if (value == null) {
                // A null EffectModel is rejected rather than written as JSON null; the adapter has
                // to be wrapped with nullSafe() to accept one.
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                        " values.")
            }
            // Every property is written with the same names as the options table, and label is
            // passed to labelAdapter even when it is null.
            writer.beginObject()
            writer.name("id")
            this.stringAdapter.toJson(writer, value.id)
            writer.name("name")
            this.stringAdapter.toJson(writer, value.name)
            writer.name("thumbnailUrl")
            this.stringAdapter.toJson(writer, value.thumbnailUrl)
            writer.name("meta")
            this.metaAdapter.toJson(writer, value.meta)
            writer.name("serverId")
            this.stringAdapter.toJson(writer, value.serverId)
            writer.name("trackName")
            this.stringAdapter.toJson(writer, value.trackName)
            writer.name("label")
            this.labelAdapter.toJson(writer, value.label)
            writer.name("representativeColor")
            this.representativeColorAdapter.toJson(writer, value.representativeColor)
            writer.endObject()
        }
}
