/*
 * Converts Config to and from a JSON object with Moshi, reading its eighteen keys in any order and
 * writing all of them in a fixed order. fromJson gives each field a local placeholder, fills in
 * the keys it finds, and clears one bit of mask0 for each. The mask then decides how Config is
 * built: a direct constructor call when every key was read, otherwise a reflective call to
 * Kotlin's defaults constructor, whose handle is cached. Unknown keys are skipped, and a JSON null
 * for any key except "dsid" throws.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigJsonAdapter(moshi: Moshi) : JsonAdapter<Config>() {
    /**
     * Volatile so that a constructor handle looked up on one thread is seen by the others. Two
     * threads may both do the first lookup; the later write simply replaces the earlier one.
     */
    @Volatile
    private var cachedConstructor: Constructor<Config>? = null

    /**
     * The index of each name is both its when branch in fromJson and the bit it clears in mask0.
     * For example, "dsid" is index 10 and clears 0x400, so this order must stay in step with both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subcrm", "eaa", "rmulthd", "bmd", "debugm", "bm", "gs", "ao", "split_upload", "sp_rec", "dsid", "enable_location", "show_logo_download", "allow_tr_tags", "silent_aud_url", "allow_fb_share", "processing_retries", "storyUploadMaxSizeMb")

    /**
     * One shared Int adapter serves subcrm, processing_retries and storyUploadMaxSizeMb. The
     * string argument is only the property name Moshi uses in its error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet<Annotation>(), "subCreationMode")

    /**
     * One Boolean adapter is shared by all fourteen Boolean keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet<Annotation>(), "enableAutoAccelerate")

    /**
     * Used only for dsid. Its result is stored without a null check, so a JSON null becomes a null
     * defaultSceneId.
     */
    private val defaultSceneIdAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "defaultSceneId")

    /**
     * Used only for silent_aud_url, where fromJson throws if it reads null.
     */
    private val silentAudUrlAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "silentAudUrl")

    override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("Config").append(')')

    }

    /**
     * Expects the reader to be positioned at the start of an object and consumes that whole
     * object. Placeholders such as 0 and false only fill argument slots: a field whose key is
     * missing keeps its bit set, and Config's own declared default replaces the placeholder.
     */
    override fun fromJson(reader: JsonReader): Config {
        var subCreationMode: Int? = 0
        var enableAutoAccelerate: Boolean? = false
        var multiThreaded: Boolean? = false
        var beautyModeDefault: Boolean? = false
        var mCreationDebugLogging: Boolean? = false
        var beautyModeEnabled: Boolean? = false
        var allowGifStickers: Boolean? = false
        var enableAudioOverlay: Boolean? = false
        var isSplitUploadEnabled: Boolean? = false
        var isSpeechRecognitionEnabled: Boolean? = false
        var defaultSceneId: String? = null
        var locationEnabled: Boolean? = false
        var showLogoOnDownload: Boolean? = false
        var allowTrend: Boolean? = false
        var silentAudUrl: String? = null
        var allowFbShare: Boolean? = false
        var processingRetries: Int? = 0
        var storyUploadMaxSizeMb: Int? = 0
        // All 32 bits start set, and reading field n clears bit n. If all 18 keys are read, only
        // the upper 14 bits remain, giving 0xFFFC0000. If the JSON holds only "subcrm" and "eaa",
        // mask0 ends as 0xFFFFFFFC, and the other sixteen fields take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not listed
            // there.
            when (reader.selectName(this.options)) {
                 -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the reader stays aligned on the next key.
                    reader.skipValue()
                }
                0 -> {
                    subCreationMode = intAdapter.fromJson(reader)
                    if (subCreationMode== null) {
                        // Util.unexpectedNull builds a JsonDataException that names the property,
                        // the JSON key and the reader path. Throwing it here means a non-nullable
                        // field never gets a null value.
                        throw Util.unexpectedNull("subCreationMode", "subcrm", reader)
                    }

                    // A repeated key overwrites the earlier value, and the bit simply stays clear.
                    mask0 = mask0 and 0x0000_0001.inv()
                }
                1 -> {
                    enableAutoAccelerate = booleanAdapter.fromJson(reader)
                    if (enableAutoAccelerate== null) {
                        throw Util.unexpectedNull("enableAutoAccelerate", "eaa", reader)
                    }

                    mask0 = mask0 and 0x0000_0002.inv()
                }
                2 -> {
                    multiThreaded = booleanAdapter.fromJson(reader)
                    if (multiThreaded== null) {
                        throw Util.unexpectedNull("multiThreaded", "rmulthd", reader)
                    }

                    mask0 = mask0 and 0x0000_0004.inv()
                }
                3 -> {
                    beautyModeDefault = booleanAdapter.fromJson(reader)
                    if (beautyModeDefault== null) {
                        throw Util.unexpectedNull("beautyModeDefault", "bmd", reader)
                    }

                    mask0 = mask0 and 0x0000_0008.inv()
                }
                4 -> {
                    mCreationDebugLogging = booleanAdapter.fromJson(reader)
                    if (mCreationDebugLogging== null) {
                        throw Util.unexpectedNull("mCreationDebugLogging",
                            "debugm", reader)
                    }

                    mask0 = mask0 and 0x0000_0010.inv()
                }
                5 -> {
                    beautyModeEnabled = booleanAdapter.fromJson(reader)
                    if (beautyModeEnabled== null) {
                        throw Util.unexpectedNull("beautyModeEnabled", "bm", reader)
                    }

                    mask0 = mask0 and 0x0000_0020.inv()
                }
                6 -> {
                    allowGifStickers = booleanAdapter.fromJson(reader)
                    if (allowGifStickers== null) {
                        throw Util.unexpectedNull("allowGifStickers", "gs", reader)
                    }

                    mask0 = mask0 and 0x0000_0040.inv()
                }
                7 -> {
                    enableAudioOverlay = booleanAdapter.fromJson(reader)
                    if (enableAudioOverlay== null) {
                        throw Util.unexpectedNull("enableAudioOverlay", "ao", reader)
                    }

                    mask0 = mask0 and 0x0000_0080.inv()
                }
                8 -> {
                    isSplitUploadEnabled = booleanAdapter.fromJson(reader)
                    if (isSplitUploadEnabled== null) {
                        throw Util.unexpectedNull("isSplitUploadEnabled",
                            "split_upload", reader)
                    }

                    mask0 = mask0 and 0x0000_0100.inv()
                }
                9 -> {
                    isSpeechRecognitionEnabled = booleanAdapter.fromJson(reader)
                    if (isSpeechRecognitionEnabled== null) {
                        throw Util.unexpectedNull("isSpeechRecognitionEnabled",
                            "sp_rec", reader)
                    }

                    mask0 = mask0 and 0x0000_0200.inv()
                }
                10 -> {
                    // A JSON null here still counts as present: the bit is cleared, so Config's
                    // default does not replace the null.
                    defaultSceneId = defaultSceneIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0400.inv()
                }
                11 -> {
                    locationEnabled = booleanAdapter.fromJson(reader)
                    if (locationEnabled== null) {
                        throw Util.unexpectedNull("locationEnabled",
                            "enable_location", reader)
                    }

                    mask0 = mask0 and 0x0000_0800.inv()
                }
                12 -> {
                    showLogoOnDownload = booleanAdapter.fromJson(reader)
                    if (showLogoOnDownload== null) {
                        throw Util.unexpectedNull("showLogoOnDownload",
                            "show_logo_download", reader)
                    }

                    mask0 = mask0 and 0x0000_1000.inv()
                }
                13 -> {
                    allowTrend = booleanAdapter.fromJson(reader)
                    if (allowTrend== null) {
                        throw Util.unexpectedNull("allowTrend", "allow_tr_tags", reader)
                    }

                    mask0 = mask0 and 0x0000_2000.inv()
                }
                14 -> {
                    silentAudUrl = silentAudUrlAdapter.fromJson(reader)
                    if (silentAudUrl== null) {
                        throw Util.unexpectedNull("silentAudUrl", "silent_aud_url", reader)
                    }

                    mask0 = mask0 and 0x0000_4000.inv()
                }
                15 -> {
                    allowFbShare = booleanAdapter.fromJson(reader)
                    if (allowFbShare== null) {
                        throw Util.unexpectedNull("allowFbShare", "allow_fb_share", reader)
                    }

                    mask0 = mask0 and 0x0000_8000.inv()
                }
                16 -> {
                    processingRetries = intAdapter.fromJson(reader)
                    if (processingRetries== null) {
                        throw Util.unexpectedNull("processingRetries",
                            "processing_retries", reader)
                    }

                    mask0 = mask0 and 0x0001_0000.inv()
                }
                17 -> {
                    storyUploadMaxSizeMb = intAdapter.fromJson(reader)
                    if (storyUploadMaxSizeMb== null) {
                        throw Util.unexpectedNull("storyUploadMaxSizeMb",
                            "storyUploadMaxSizeMb", reader)
                    }

                    // Bit 17 belongs to the last key, which makes 18 tracked bits in all.
                    mask0 = mask0 and 0x0002_0000.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFC_0000 is larger than Int.MAX_VALUE, so Kotlin reads it as a Long, and toInt()
        // turns it into the Int bit pattern that mask0 holds. Reaching this branch means every key
        // was read and every value except defaultSceneId passed a null check, so the casts below
        // cannot fail.
        if (mask0 == 0xFFFC_0000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Config(
                subCreationMode = subCreationMode as Int,
                enableAutoAccelerate = enableAutoAccelerate as Boolean,
                multiThreaded = multiThreaded as Boolean,
                beautyModeDefault = beautyModeDefault as Boolean,
                mCreationDebugLogging = mCreationDebugLogging as Boolean,
                beautyModeEnabled = beautyModeEnabled as Boolean,
                allowGifStickers = allowGifStickers as Boolean,
                enableAudioOverlay = enableAudioOverlay as Boolean,
                isSplitUploadEnabled = isSplitUploadEnabled as Boolean,
                isSpeechRecognitionEnabled = isSpeechRecognitionEnabled as Boolean,
                defaultSceneId = defaultSceneId,
                locationEnabled = locationEnabled as Boolean,
                showLogoOnDownload = showLogoOnDownload as Boolean,
                allowTrend = allowTrend as Boolean,
                silentAudUrl = silentAudUrl as String,
                allowFbShare = allowFbShare as Boolean,
                processingRetries = processingRetries as Int,
                storyUploadMaxSizeMb = storyUploadMaxSizeMb as Int
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Config> = this.cachedConstructor ?:
                Config::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Caches the handle so later calls skip the reflective lookup. The parameter
                    // list is Config's constructor types in order, followed by the Int mask and
                    // the marker, and it must match Config's constructor exactly or
                    // getDeclaredConstructor throws.
                    this.cachedConstructor = it
                }
            // The defaults constructor uses Config's declared default for every parameter whose
            // bit is set in mask0 and ignores the placeholder passed for it. The trailing null
            // fills the marker parameter. For example, with only "subcrm" read, Config gets the
            // parsed subCreationMode and its defaults for everything else.
            return localConstructor.newInstance(
                subCreationMode,
                enableAutoAccelerate,
                multiThreaded,
                beautyModeDefault,
                mCreationDebugLogging,
                beautyModeEnabled,
                allowGifStickers,
                enableAudioOverlay,
                isSplitUploadEnabled,
                isSpeechRecognitionEnabled,
                defaultSceneId,
                locationEnabled,
                showLogoOnDownload,
                allowTrend,
                silentAudUrl,
                allowFbShare,
                processingRetries,
                storyUploadMaxSizeMb,
                mask0,
                null
            )
        }
    }

    /**
     * A null Config is rejected rather than written as null; callers who need nulls wrap the
     * adapter with nullSafe(). The keys are written in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: Config?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subcrm")
        intAdapter.toJson(writer, value_.subCreationMode)
        writer.name("eaa")
        booleanAdapter.toJson(writer, value_.enableAutoAccelerate)
        writer.name("rmulthd")
        booleanAdapter.toJson(writer, value_.multiThreaded)
        writer.name("bmd")
        booleanAdapter.toJson(writer, value_.beautyModeDefault)
        writer.name("debugm")
        booleanAdapter.toJson(writer, value_.mCreationDebugLogging)
        writer.name("bm")
        booleanAdapter.toJson(writer, value_.beautyModeEnabled)
        writer.name("gs")
        booleanAdapter.toJson(writer, value_.allowGifStickers)
        writer.name("ao")
        booleanAdapter.toJson(writer, value_.enableAudioOverlay)
        writer.name("split_upload")
        booleanAdapter.toJson(writer, value_.isSplitUploadEnabled)
        writer.name("sp_rec")
        booleanAdapter.toJson(writer, value_.isSpeechRecognitionEnabled)
        writer.name("dsid")
        // A null defaultSceneId goes through the nullable adapter. A writer that does not
        // serialize nulls drops the "dsid" key, so reading that output back takes the reflective
        // path and gets Config's default for it.
        defaultSceneIdAdapter.toJson(writer, value_.defaultSceneId)
        writer.name("enable_location")
        booleanAdapter.toJson(writer, value_.locationEnabled)
        writer.name("show_logo_download")
        booleanAdapter.toJson(writer, value_.showLogoOnDownload)
        writer.name("allow_tr_tags")
        booleanAdapter.toJson(writer, value_.allowTrend)
        writer.name("silent_aud_url")
        silentAudUrlAdapter.toJson(writer, value_.silentAudUrl)
        writer.name("allow_fb_share")
        booleanAdapter.toJson(writer, value_.allowFbShare)
        writer.name("processing_retries")
        intAdapter.toJson(writer, value_.processingRetries)
        writer.name("storyUploadMaxSizeMb")
        // Every other key is always written, so after the possibly dropped "dsid", output from
        // this method supplies all remaining fields when read back.
        intAdapter.toJson(writer, value_.storyUploadMaxSizeMb)
        writer.endObject()
    }
}
