/*
 * Reads and writes ShortTuneModelMeta, whose JSON holds three constructor properties (resources,
 * videoVol, tuneVol) plus five properties assigned after construction. fromJson collects every
 * known key into locals and tracks which of the three constructor keys appeared in mask. It builds
 * the object with the primary constructor when all three are present and with a reflective
 * defaulting constructor otherwise, then copies the post-construction values onto the result.
 * Those later properties are overwritten only when their key appeared, so absent keys leave the
 * instance's own values in place. toJson writes all eight keys.
 */
package com.dorririx.creation.features.shortTunes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as MoshiUtil

import java.lang.reflect.Constructor

class ShortTuneModelMetaJsonAdapter(moshi: Moshi) : JsonAdapter<ShortTuneModelMeta>() {
    /**
     * The index of each name is the branch number in fromJson, so this order and the when branches
     * must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "resources",
        "videoVol",
        "tuneVol",
        "downloadedResources",
        "allowedModes",
        "requiredModelResources",
        "resetOnRecording",
        "ttlMs"
    )

    /**
     * This adapter is used for both resources and downloadedResources; its type is nullable, so a
     * JSON null is stored as null rather than rejected.
     */
    private val resourcesAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(
        Types.newParameterizedType(
            MutableMap::class.java, String::class.java,
            String::class.java
        ), emptySet(), "resources"
    )

    /**
     * This adapter is shared by videoVol and tuneVol; both branches throw on a JSON null.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
      Float::class.javaPrimitiveType, emptySet(),
      "videoVolume"
    )

    private val allowedModesAdapter: JsonAdapter<Int> = moshi.adapter(
      Int::class.javaPrimitiveType, emptySet(),
      "allowedModes"
    )

    /**
     * The type is nullable, so a JSON null for requiredModelResources is kept as null.
     */
    private val requiredResourcesAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "requiredModelResources"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
      Boolean::class.javaPrimitiveType,
      emptySet(), "resetOnRecording"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType, emptySet(), "ttlMs")

    @Volatile
    private var constructorCache: Constructor<ShortTuneModelMeta>? = null

    override fun fromJson(reader: JsonReader): ShortTuneModelMeta {
        var resources: Map<String, String>? = null
        // Both float locals start at 0f so newInstance always gets a non-null primitive float;
        // when a key is absent its mask bit stays set and the constructor uses the declared
        // default of 1.0f instead.
        var videoVolume: Float? = 0f
        var tuneVolume: Float? = videoVolume
        var downloadedResources: Map<String, String>? = null
        // The Set flags tell an explicit JSON null apart from an absent key for the two nullable
        // post-construction properties, so an explicit null can still clear their value.
        var downloadedResourcesSet = false
        // These three stay null when their key is absent; later, null means "keep the value the
        // instance already has".
        var allowedModes: Int? = null
        var requiredModelResources: List<String>? = null
        var requiredResourcesSet = false
        var resetOnRecording: Boolean? = null
        var ttlMs: Long? = null
        // A cleared bit marks a defaulted constructor parameter that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    resources = resourcesAdapter.fromJson(reader)
                    // Bit 0 marks resources and is cleared even when the value read is null.
                    mask = mask and (1).inv()
                }
                1 -> {
                    videoVolume = floatAdapter.fromJson(reader)
                    if (videoVolume == null) {
                        throw MoshiUtil.unexpectedNull(
                            "videoVolume",
                            "videoVol", reader
                        )
                    }
                    mask = mask and (2).inv()
                }
                2 -> {
                    tuneVolume = floatAdapter.fromJson(reader)
                    if (tuneVolume == null) {
                        throw MoshiUtil.unexpectedNull(
                            "tuneVolume",
                            "tuneVol", reader
                        )
                    }
                    mask = mask and (4).inv()
                }

                // This key is not a constructor parameter, so it has no mask bit; its presence is
                // recorded in downloadedResourcesSet instead.
                3 -> {
                    downloadedResources = resourcesAdapter.fromJson(reader)
                    downloadedResourcesSet = true
                }
                4 -> {
                    // allowedModes is a non-nullable Int, so a JSON null is rejected here rather
                    // than falling back to the instance's value.
                    allowedModes = allowedModesAdapter.fromJson(reader)
                    if (allowedModes == null) {
                        throw MoshiUtil.unexpectedNull(
                            "allowedModes",
                            "allowedModes", reader
                        )
                    }
                }
                5 -> {
                    requiredModelResources = requiredResourcesAdapter.fromJson(reader)
                    requiredResourcesSet = true
                }
                6 -> {
                    resetOnRecording = booleanAdapter.fromJson(reader)
                    if (resetOnRecording == null) {
                        throw MoshiUtil.unexpectedNull(
                            "resetOnRecording",
                            "resetOnRecording", reader
                        )
                    }
                }
                7 -> {
                    ttlMs = longAdapter.fromJson(reader)
                    if (ttlMs == null) {
                        throw MoshiUtil.unexpectedNull(
                            "ttlMs",
                            "ttlMs", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used directly
        val result = if (mask == 0xfffffff8.toInt()) {
            // The mask equals 0xfffffff8 only when bits 0, 1 and 2 were all cleared, so both
            // floats were read and null-checked and the !! cannot fail.
            ShortTuneModelMeta(
                resources = resources,
                videoVolume = videoVolume!!,
                tuneVolume = tuneVolume!!,
            )
        } else {
            // Example: {"videoVol":0.5} clears only bit 1, so mask is 0xfffffffd and this branch
            // runs. The constructor keeps 0.5, leaves resources null and defaults tuneVolume to
            // 1.0f.
            val localConstructor: Constructor<ShortTuneModelMeta> =
                this.constructorCache ?: ShortTuneModelMeta::class.java.getDeclaredConstructor(
                    MutableMap::class.java,
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // The trailing null fills the DefaultConstructorMarker parameter.
            localConstructor.newInstance(
                resources, videoVolume, tuneVolume, mask,
                null
            )
        }.also {
            // The post-construction properties are applied whichever branch built the object;
            // downloadedResources and requiredModelResources are assigned, possibly to null, only
            // when their key appeared.
            if (downloadedResourcesSet) {
                it.downloadedResources = downloadedResources
            }
            // For the non-nullable properties, a null local means the key was absent, so the
            // instance's existing value is written back unchanged.
            it.allowedModes = allowedModes ?: it.allowedModes
            if (requiredResourcesSet) {
                it.requiredModelResources = requiredModelResources
            }
            it.resetOnRecording = resetOnRecording ?: it.resetOnRecording
            it.ttlMs = ttlMs ?: it.ttlMs
        }

        return result
    }

    /**
     * A null meta is rejected, so callers must use nullSafe() to write one. All eight keys are
     * written, including the five that are not constructor parameters.
     */
    override fun toJson(writer: JsonWriter, value: ShortTuneModelMeta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resources")
        resourcesAdapter.toJson(writer, value.resources)
        writer.name("videoVol")
        floatAdapter.toJson(writer, value.videoVolume)
        writer.name("tuneVol")
        floatAdapter.toJson(writer, value.tuneVolume)
        writer.name("downloadedResources")
        resourcesAdapter.toJson(writer, value.downloadedResources)
        writer.name("allowedModes")
        allowedModesAdapter.toJson(writer, value.allowedModes)
        writer.name("requiredModelResources")
        requiredResourcesAdapter.toJson(writer, value.requiredModelResources)
        writer.name("resetOnRecording")
        booleanAdapter.toJson(writer, value.resetOnRecording)
        writer.name("ttlMs")
        longAdapter.toJson(writer, value.ttlMs)
        writer.endObject()
    }

    /**
     * The 40 passed to StringBuilder is only a capacity hint.
     */
    override fun toString(): String =
        StringBuilder(40).append("GeneratedJsonAdapter(").append("ShortTuneModelMeta").append(')').toString()

}
