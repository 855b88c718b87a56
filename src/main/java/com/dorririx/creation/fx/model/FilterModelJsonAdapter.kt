/*
 * Converts FilterModel to and from JSON objects with Moshi. It hands each property to a
 * sub-adapter that is obtained once from the Moshi instance when the adapter is built. fromJson
 * reads keys in any order and skips unknown ones. It records in a bit mask which of the last five
 * properties appeared. If all five appeared it calls the FilterModel constructor directly;
 * otherwise it reflectively calls Kotlin's default-arguments constructor, so absent properties
 * take their declared defaults. toJson writes all nine keys in a fixed order.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FilterModelJsonAdapter(moshi: Moshi):
        JsonAdapter<FilterModel>() {
    /**
     * Option indexes 0–8 match the when branches in fromJson, and selectName returns -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "thumbnailUrl", "meta",
            "serverId", "trackName", "label", "customTemplate", "representativeColor")

    /**
     * One non-null String adapter serves id, name, thumbnailUrl, serverId and trackName, so
     * fromJson rejects a JSON null for any of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val metaAdapter: JsonAdapter<FilterModelMeta> = moshi.adapter(FilterModelMeta::class.java,
            emptySet(), "meta")

    /**
     * Nullable String adapter shared by label and customTemplate, the only two properties that
     * accept an explicit JSON null.
     */
    private val labelAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "label")

    private val representativeColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "representativeColor")

    @Volatile
    private var constructorRef: Constructor<FilterModel>? = null

    /**
     * 33 is the exact length of "GeneratedJsonAdapter(FilterModel)".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(")
        append("FilterModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): FilterModel {
        var id: String? = null
        var name: String? = null
        var thumbnailUrl: String? = null
        var meta: FilterModelMeta? = null
        var serverId: String? = null
        var trackName: String? = null
        var label: String? = null
        var customTemplate: String? = null
        // The 0 only fills the slot when the key is absent; the still-set mask bit then tells the
        // constructor to use the declared default instead.
        var representativeColor: Int = 0
        // All bits start set, and branches 4–8 clear bits 4 to 8 as serverId, trackName, label,
        // customTemplate and representativeColor are read. Bits 0–3 are never cleared, because id,
        // name, thumbnailUrl and meta have no defaults and are checked with missingProperty.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key: both its name and its value are skipped so the reader moves
                    // on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails here with unexpectedNull, while a missing key is
                // reported later by missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("name", "name", reader)
                2 -> thumbnailUrl = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("thumbnailUrl", "thumbnailUrl", reader)
                3 -> meta = metaAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("meta", "meta", reader)
                4 -> {
                    serverId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("serverId", "serverId", reader)
                    // Clears bit 4 (0x10), and only after a non-null value was read.
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    trackName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("trackName", "trackName", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    // label accepts null, so an explicit null still clears bit 6 (0x40) and keeps
                    // null rather than the constructor default.
                    label = labelAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    customTemplate = labelAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    // Clears bit 8 (0x100) only for a non-null number; a JSON null fails even
                    // though the property has a default.
                    representativeColor = representativeColorAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("representativeColor", "representativeColor", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe0f is the starting mask with bits 4–8 cleared, meaning every defaulted property
        // was present. For example, JSON lacking only label leaves bit 6 set, giving 0xfffffe4f,
        // so control goes to the reflective branch.
        if (mask == 0xfffffe0f.toInt()) {
            return FilterModel(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    thumbnailUrl = thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnailUrl",
                            reader),
                    meta = meta ?: throw Util.missingProperty("meta", "meta", reader),
                    serverId = serverId as String,
                    trackName = trackName as String,
                    label = label,
                    customTemplate = customTemplate,
                    representativeColor = representativeColor
            )
        } else {
            // The parameter types are the nine properties in order, then an Int that carries the
            // mask, then the marker type taken by Kotlin's default-arguments constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FilterModel> = constructorRef ?:
                    FilterModel::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, FilterModelMeta::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, Int::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // Absent defaulted properties are passed as null or 0, and their set mask bits make
            // the constructor substitute the declared defaults; the required properties are still
            // checked first and throw missingProperty.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnailUrl", reader),
                    meta ?: throw Util.missingProperty("meta", "meta", reader),
                    serverId,
                    trackName,
                    label,
                    customTemplate,
                    representativeColor,
                    mask,
                    null
            )
        }
    }

    /**
     * Writes every key unconditionally in the same order as the options list, and hands label and
     * customTemplate to the nullable adapter even when they are null.
     */
    override fun toJson(writer: JsonWriter, value_: FilterModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("thumbnailUrl")
        stringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.name("meta")
        metaAdapter.toJson(writer, value_.meta)
        writer.name("serverId")
        stringAdapter.toJson(writer, value_.serverId)
        writer.name("trackName")
        stringAdapter.toJson(writer, value_.trackName)
        writer.name("label")
        labelAdapter.toJson(writer, value_.label)
        writer.name("customTemplate")
        labelAdapter.toJson(writer, value_.customTemplate)
        writer.name("representativeColor")
        representativeColorAdapter.toJson(writer, value_.representativeColor)
        writer.endObject()
    }
}
