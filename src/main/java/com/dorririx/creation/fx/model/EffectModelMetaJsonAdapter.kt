/*
 * Converts EffectModelMeta objects to and from JSON objects with Moshi, using the seventeen names
 * in options. fromJson reads the fields in any order into locals. If all eleven constructor-backed
 * fields are present, it builds the object with the primary constructor; otherwise it uses the
 * default-arguments constructor. It then assigns the six remaining properties. toJson writes every
 * property back under the same JSON names, so its output read by fromJson maps each name to the
 * same property. Adapters are resolved once from the Moshi instance and shared by fields of the
 * same type.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as JsonUtils

class EffectModelMetaJsonAdapter(moshi: Moshi) : JsonAdapter<EffectModelMeta>() {
    /**
     * Order matters: selectName returns the position in this list, and fromJson's branches and
     * mask bits 0 to 10 follow the first eleven positions; audioChangeAllow feeds
     * audioChangeAllowed, downloadedResources feeds downloadedModels and sceneType feeds
     * typeFromBackend.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resources", "type", "captureTimestamp", "mainFilterModelId", "filterModelKeys", "drawableModelKey", "audioUrlKey", "audioChangeAllow", "postDrawableModelKey", "stopRecordingOnCompletion", "stRenderFirst", "downloadedResources", "sceneType", "allowedModes", "requiredModelResources", "resetOnRecording", "ttlMs")

    /**
     * Shared by resources and downloadedResources; a null result is stored as-is, unlike the
     * fields guarded by unexpectedNull.
     */
    private val resourcesAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "resources")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "captureTimestamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "mainFilterModelId")

    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "filterModelKeys")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "audioChangeAllowed")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "allowedModes")

    /**
     * Holds the default-arguments constructor after its first reflective lookup; volatile so a
     * stored value is visible across threads, and concurrent first calls only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<EffectModelMeta>? = null

    override fun fromJson(reader: JsonReader): EffectModelMeta {
        var resources: Map<String, String>? = null
        var type: String? = null
        // Primitive-backed parameters start at 0L or false so the default-arguments constructor
        // always receives a non-null value, even when the key was absent and the mask bit says to
        // use the default.
        var captureTimestamp: Long? = 0L
        var mainFilterModelId: String? = null
        var filterModelKeys: List<String>? = null
        var drawableModelKey: String? = null
        var audioUrlKey: String? = null
        var audioChangeAllowed: Boolean? = false
        var postDrawableModelKey: String? = null
        var stopRecordingOnCompletion: Boolean? = false
        var stRenderFirst: Boolean? = false
        var downloadedModels: Map<String, String>? = null
        var typeFromBackend: String? = null
        // For allowedModes, resetOnRecording and ttlMs a null left after the loop means the key
        // was absent, because an explicit JSON null throws.
        var allowedModes: Int? = null
        var requiredModelResources: List<String>? = null
        var resetOnRecording: Boolean? = null
        var ttlMs: Long? = null
        // Bit i set means constructor parameter i was not read. Each of branches 0 to 10 clears
        // its own bit. Example: JSON with only type and captureTimestamp gives -1 and ~2 and ~4 =
        // 0xFFFFFFF9, so resources and bits 3 to 10 take defaults.
        var mask = -1
        // These flags tell an explicit JSON null apart from an absent key for the nullable
        // properties, so a present null still overwrites the constructed value.
        var downloadedModelsSet = false
        var typeFromBackendSet = false
        var requiredModelResourcesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their values, so extra keys never
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    resources = resourcesAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // Null is rejected for type and every primitive-backed field; the String, List
                    // and Map fields accept it.
                    type = typeAdapter.fromJson(reader) ?: throw JsonUtils.unexpectedNull("type", "type", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    captureTimestamp = longAdapter.fromJson(reader) ?: throw JsonUtils.unexpectedNull("captureTimestamp", "captureTimestamp", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    mainFilterModelId = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    filterModelKeys = listAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    drawableModelKey = stringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    audioUrlKey = stringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    audioChangeAllowed = booleanAdapter.fromJson(reader) ?: throw JsonUtils.unexpectedNull("audioChangeAllowed", "audioChangeAllow", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    postDrawableModelKey = stringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    stopRecordingOnCompletion = booleanAdapter.fromJson(reader) ?: throw JsonUtils.unexpectedNull("stopRecordingOnCompletion", "stopRecordingOnCompletion", reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    stRenderFirst = booleanAdapter.fromJson(reader) ?: throw JsonUtils.unexpectedNull("stRenderFirst", "stRenderFirst", reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    downloadedModels = resourcesAdapter.fromJson(reader)
                    downloadedModelsSet = true
                }
                12 -> {
                    typeFromBackend = stringAdapter.fromJson(reader)
                    typeFromBackendSet = true
                }
                13 -> {
                    // allowedModes has no mask bit or set flag because it is not a constructor
                    // parameter; its default is kept below when the key is absent.
                    allowedModes = intAdapter.fromJson(reader) ?: throw JsonUtils.unexpectedNull("allowedModes", "allowedModes", reader)
                }
                14 -> {
                    requiredModelResources = listAdapter.fromJson(reader)
                    requiredModelResourcesSet = true
                }
                15 -> resetOnRecording = booleanAdapter.fromJson(reader) ?: throw JsonUtils.unexpectedNull("resetOnRecording", "resetOnRecording", reader)
                16 -> ttlMs = longAdapter.fromJson(reader) ?: throw JsonUtils.unexpectedNull("ttlMs", "ttlMs", reader)
            }
        }
        reader.endObject()
        val localResult: EffectModelMeta
        // All eleven constructor parameters were read, so the primary constructor can be used directly
        if (mask == 0xFFFFF800.toInt()) {
            // The cast and the !! cannot fail here: all eleven bits cleared means each field was
            // read, and type and the primitives were null-checked on reading.
            localResult = EffectModelMeta(resources, type as String, captureTimestamp!!, mainFilterModelId, filterModelKeys, drawableModelKey, audioUrlKey, audioChangeAllowed!!, postDrawableModelKey, stopRecordingOnCompletion!!, stRenderFirst!!)
        } else {
            // Synthetic default-arguments constructor: the mask marks which parameters take their defaults
            val localConstructor = constructorRef ?: EffectModelMeta::class.java.getDeclaredConstructor(Map::class.java, String::class.java, java.lang.Long.TYPE, String::class.java, List::class.java, String::class.java, String::class.java, java.lang.Boolean.TYPE, String::class.java, java.lang.Boolean.TYPE, java.lang.Boolean.TYPE, Int::class.javaPrimitiveType, JsonUtils.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The trailing null fills the marker slot; every parameter whose bit is still set is
            // replaced by its declared default.
            localResult = localConstructor.newInstance(resources, type, captureTimestamp, mainFilterModelId, filterModelKeys, drawableModelKey, audioUrlKey, audioChangeAllowed, postDrawableModelKey, stopRecordingOnCompletion, stRenderFirst, mask, null)
        }
        // Properties outside the constructor are assigned only after construction, and only when
        // their key was present, so otherwise the class's own initial values stay.
        if (downloadedModelsSet)
            localResult.downloadedResources = downloadedModels
        if (typeFromBackendSet)
            localResult.typeFromBackend = typeFromBackend
        // The elvis keeps the constructed value when the key was absent.
        localResult.allowedModes = allowedModes ?: localResult.allowedModes
        if (requiredModelResourcesSet)
            localResult.requiredModelResources = requiredModelResources
        localResult.resetOnRecording = resetOnRecording ?: localResult.resetOnRecording
        localResult.ttlMs = ttlMs ?: localResult.ttlMs
        return localResult
    }

    override fun toJson(writer: JsonWriter, value_: EffectModelMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including those fromJson treats as optional; unless the
        // writer serializes nulls, Moshi drops entries whose value is null.
        writer.beginObject()
        writer.name("resources")
        resourcesAdapter.toJson(writer, value_.resources)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("captureTimestamp")
        longAdapter.toJson(writer, value_.captureTimestamp)
        writer.name("mainFilterModelId")
        stringAdapter.toJson(writer, value_.mainFilterModelId)
        writer.name("filterModelKeys")
        listAdapter.toJson(writer, value_.filterModelKeys)
        writer.name("drawableModelKey")
        stringAdapter.toJson(writer, value_.drawableModelKey)
        writer.name("audioUrlKey")
        stringAdapter.toJson(writer, value_.audioUrlKey)
        writer.name("audioChangeAllow")
        booleanAdapter.toJson(writer, value_.audioChangeAllowed)
        writer.name("postDrawableModelKey")
        stringAdapter.toJson(writer, value_.postDrawableModelKey)
        writer.name("stopRecordingOnCompletion")
        booleanAdapter.toJson(writer, value_.stopRecordingOnCompletion)
        writer.name("stRenderFirst")
        booleanAdapter.toJson(writer, value_.stRenderFirst)
        writer.name("downloadedResources")
        resourcesAdapter.toJson(writer, value_.downloadedResources)
        writer.name("sceneType")
        // Written under sceneType to match option 12, so it reads back into typeFromBackend.
        stringAdapter.toJson(writer, value_.typeFromBackend)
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

    override fun toString(): String =
        buildString(37) { append("GeneratedJsonAdapter(").append("EffectModelMeta").append(')') }
}
