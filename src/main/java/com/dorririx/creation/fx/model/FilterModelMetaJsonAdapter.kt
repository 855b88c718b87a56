/*
 * Converts FilterModelMeta to and from JSON with Moshi. It covers the two constructor properties,
 * the class's own body properties, and four further properties set on the built object:
 * allowedModes, requiredModelResources, resetOnRecording and ttlMs. fromJson first reads every key
 * into locals. It then builds the object through the primary constructor, or through Kotlin's
 * default-arguments constructor when a constructor key is absent, and only afterwards assigns the
 * remaining properties. toJson writes all ten keys through the property getters.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FilterModelMetaJsonAdapter(moshi: Moshi) : JsonAdapter<FilterModelMeta>() {
    /**
     * Indexes 0 and 1 are constructor parameters; indexes 2–9 are assigned after construction.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lutImageUrl",
            "resources", "downloadedLutImagePath", "downloadedResources",
            "downloadedSTLutZipPath", "intensity", "allowedModes", "requiredModelResources", "resetOnRecording", "ttlMs")

    /**
     * Nullable String adapter shared by lutImageUrl, downloadedLutImagePath and
     * downloadedSTLutPath.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "lutImageUrl")

    /**
     * Shared by resources and downloadedResources.
     */
    private val mapAdapter: JsonAdapter<Map<String, String>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "resources")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "intensity")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "allowedModes")

    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "requiredModelResources")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "resetOnRecording")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "ttlMs")

    /**
     * Caches the default-arguments constructor after its first reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FilterModelMeta>? = null

    /**
     * 37 is the exact length of "GeneratedJsonAdapter(FilterModelMeta)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(")
        append("FilterModelMeta")
        append(')')
    }

    override fun fromJson(reader: JsonReader): FilterModelMeta {
        var lutImageUrl: String? = null
        var resources: Map<String, String>? = null
        var downloadedLutImagePath: String? = null
        var downloadedResources: Map<String, String>? = null
        var downloadedSTLutPath: String? = null
        var intensity: Float? = null
        var allowedModes: Int? = null
        var requiredModelResources: List<String>? = null
        var resetOnRecording: Boolean? = null
        var ttlMs: Long? = null
        // Only bit 0 (lutImageUrl) and bit 1 (resources) are ever cleared; a bit left set tells
        // the default-arguments constructor to use that parameter's default.
        var mask = -1
        // These flags separate an explicit JSON null from an absent key for the nullable
        // post-construction properties: a null is still assigned, while an absent key leaves the
        // object's own value.
        var hasDownloadedLutImagePath = false
        var hasDownloadedResources = false
        var hasDownloadedSTLutPath = false
        var hasRequiredModelResources = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    lutImageUrl = stringAdapter.fromJson(reader)
                    // An explicit null also clears the bit and passes null, which matches the
                    // declared default of null.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    resources = mapAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    downloadedLutImagePath = stringAdapter.fromJson(reader)
                    hasDownloadedLutImagePath = true
                }
                3 -> {
                    downloadedResources = mapAdapter.fromJson(reader)
                    hasDownloadedResources = true
                }
                4 -> {
                    downloadedSTLutPath = stringAdapter.fromJson(reader)
                    hasDownloadedSTLutPath = true
                }
                5 -> {
                    // The model property is a primitive, so a JSON null is rejected; an absent key
                    // leaves the local null, and the property's default survives below.
                    intensity = floatAdapter.fromJson(reader)
                    if (intensity == null) {
                        throw Util.unexpectedNull("intensity",
                                "intensity", reader)
                    }
                }
                6 -> {
                    allowedModes = intAdapter.fromJson(reader)
                    if (allowedModes == null) {
                        throw Util.unexpectedNull("allowedModes", "allowedModes", reader)
                    }
                }
                7 -> {
                    requiredModelResources = listAdapter.fromJson(reader)
                    hasRequiredModelResources = true
                }
                8 -> {
                    resetOnRecording = booleanAdapter.fromJson(reader)
                    if (resetOnRecording == null) {
                        throw Util.unexpectedNull("resetOnRecording", "resetOnRecording", reader)
                    }
                }
                9 -> {
                    ttlMs = longAdapter.fromJson(reader)
                    if (ttlMs == null) {
                        throw Util.unexpectedNull("ttlMs", "ttlMs", reader)
                    }
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffffc only when both constructor keys were present. For example,
        // {"lutImageUrl":"a"} leaves the mask at 0xfffffffe, so resources is defaulted through the
        // reflective branch.
        val result = if (mask == 0xfffffffc.toInt()) {
            FilterModelMeta(
                    lutImageUrl = lutImageUrl,
                    resources = resources
            )
        } else {
            // The parameter types are lutImageUrl, resources, the Int mask and the marker type.
            val localConstructor: Constructor<FilterModelMeta> = constructorRef
                    ?: FilterModelMeta::class.java.getDeclaredConstructor(String::class.java, Map::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            localConstructor.newInstance(
                    lutImageUrl,
                    resources,
                    mask,
                    null
            )
        }
        // Body properties are not constructor parameters, so they can be set only after the object
        // exists.
        if (hasDownloadedLutImagePath) {
            // Assigning null here makes the getter fall back to lutImageUrl on the next read when
            // that is a local path.
            result.downloadedLutImagePath = downloadedLutImagePath
        }
        if (hasDownloadedResources) {
            result.downloadedResources = downloadedResources
        }
        if (hasDownloadedSTLutPath) {
            result.downloadedSTLutPath = downloadedSTLutPath
        }
        // A null local means the key was absent, so the property is reassigned its current value
        // and keeps its default; for example, intensity stays 1.0f.
        result.intensity = intensity ?: result.intensity
        result.allowedModes = allowedModes ?: result.allowedModes
        if (hasRequiredModelResources) {
            result.requiredModelResources = requiredModelResources
        }
        result.resetOnRecording = resetOnRecording ?: result.resetOnRecording
        result.ttlMs = ttlMs ?: result.ttlMs
        return result
    }

    /**
     * downloadedLutImagePath is read through its getter. A blank stored path is therefore written
     * as lutImageUrl when that is a local file path, or as null otherwise, and the getter stores
     * that value in the object.
     */
    override fun toJson(writer: JsonWriter, value_: FilterModelMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lutImageUrl")
        stringAdapter.toJson(writer, value_.lutImageUrl)
        writer.name("resources")
        mapAdapter.toJson(writer, value_.resources)
        writer.name("downloadedLutImagePath")
        stringAdapter.toJson(writer, value_.downloadedLutImagePath)
        writer.name("downloadedResources")
        mapAdapter.toJson(writer, value_.downloadedResources)
        writer.name("downloadedSTLutZipPath")
        stringAdapter.toJson(writer, value_.downloadedSTLutPath)
        writer.name("intensity")
        floatAdapter.toJson(writer, value_.intensity)
        writer.name("allowedModes")
        intAdapter.toJson(writer, value_.allowedModes)
        writer.name("requiredModelResources")
        listAdapter.toJson(writer, value_.requiredModelResources)
        writer.name("resetOnRecording")
        booleanAdapter.toJson(writer, value_.resetOnRecording)
        writer.name("ttlMs")
        longAdapter.toJson(writer, value_.ttlMs)
        writer.endObject()
    }
}
