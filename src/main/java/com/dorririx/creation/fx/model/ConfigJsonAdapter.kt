/*
 * Converts between JSON objects with short keys and Config instances, mapping each key in options
 * to one constructor argument by its position. fromJson reads keys in any order and tracks in a
 * bit mask which of the eighteen keys appeared. When every key was seen it calls the Config
 * constructor directly. Otherwise it calls a constructor found by reflection and passes the mask,
 * so absent values take their declared defaults. toJson writes all eighteen keys in the same order
 * as options, and the reflected constructor is cached in constructorRef between calls.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only here, to obtain the value adapters, and is not kept.
 */
class ConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Config>() {

    /**
     * The position of each name is what selectName returns and what the branches in fromJson
     * switch on. Reordering or inserting names shifts every branch and every mask bit, since index
     * n owns bit 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "subcrm",  // 0
        "eaa",     // 1
        "rmulthd", // 2
        "bmd",     // 3
        "debugm",  // 4
        "bm",      // 5
        "gs",      // 6
        "ao",      // 7
        "split_upload", // 8
        "sp_rec",  // 9
        "dsid",    // 10
        "enable_location", // 11
        "show_logo_download", // 12
        "allow_tr_tags", // 13
        "silent_aud_url", // 14
        "allow_fb_share", // 15
        "processing_retries", // 16
        "storyUploadMaxSizeMb" // 17
    )

    /**
     * One Int adapter serves subcrm, processing_retries and storyUploadMaxSizeMb alike.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "subCreationMode")
    /**
     * Likewise, one Boolean adapter reads and writes all thirteen Boolean keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enableAutoAccelerate")
    /**
     * Reads dsid. Unlike every other key, a JSON null here is stored as given instead of rejected.
     */
    private val defaultSceneIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "defaultSceneId")
    /**
     * Reads silent_aud_url. A JSON null for this key throws, so a present key always yields a
     * non-null silentAudUrl.
     */
    private val silentAudUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "silentAudUrl")

    /**
     * Holds the defaults constructor after its first lookup, so later partial reads skip
     * reflection. If two threads race on the first lookup, each stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Config>? = null

    /**
     * Throws if the input is not an object or if any key other than dsid holds a JSON null.
     * Unknown keys are skipped, and when a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): Config {
        // These starting values are placeholders. They reach Config only through the defaults
        // constructor, which ignores any argument whose mask bit is still set.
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
        var showLogoOnDownload: Boolean? = false
        var locationEnabled: Boolean? = false
        var allowTrend: Boolean? = false
        var allowFbShare: Boolean? = false
        var silentAudUrl: String? = null
        var processingRetries: Int? = 0
        var storyUploadMaxSizeMb: Int? = 0
        // Each set bit marks a parameter that was not read and keeps its default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Clearing bit 0 marks subcrm as read. Each branch clears the bit of its own
                    // index, so index 10 (dsid) clears 0x400.
                    subCreationMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subCreationMode", "subcrm", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    enableAutoAccelerate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableAutoAccelerate", "eaa", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    multiThreaded = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("multiThreaded", "rmulthd", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    beautyModeDefault = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beautyModeDefault", "bmd", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    mCreationDebugLogging = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mCreationDebugLogging", "debugm", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    beautyModeEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beautyModeEnabled", "bm", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    allowGifStickers = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowGifStickers", "gs", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    enableAudioOverlay = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableAudioOverlay", "ao", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    isSplitUploadEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSplitUploadEnabled", "split_upload", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    isSpeechRecognitionEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSpeechRecognitionEnabled", "sp_rec", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    defaultSceneId = defaultSceneIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    locationEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locationEnabled", "enable_location", reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    showLogoOnDownload = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showLogoOnDownload", "show_logo_download", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    allowTrend = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowTrend", "allow_tr_tags", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    silentAudUrl = silentAudUrlAdapter.fromJson(reader)?:throw Util.unexpectedNull("silentAudUrl", "silent_aud_url", reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    allowFbShare = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowFbShare", "allow_fb_share", reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    processingRetries = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("processingRetries", "processing_retries", reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    storyUploadMaxSizeMb = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("storyUploadMaxSizeMb", "storyUploadMaxSizeMb", reader)
                    mask0 = mask0 and 0x20000.inv()
                }
                -1 -> {
                    // selectName returned -1 without consuming the name. The name and then its
                    // whole value, including any nested object or array, are skipped so the reader
                    // lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If all eighteen keys were read, bits 0 to 17 are cleared and only the upper set bits of
        // -1 remain, giving 0xfffc0000. For example, input with only subcrm and eaa gives -1 and
        // 0x3.inv() = 0xfffffffc, which takes the defaults path.
        if (mask0 == 0xfffc0000.toInt()) {
            // On this path every variable was assigned from the JSON, so the non-null casts cannot
            // fail. defaultSceneId is passed as is because it may be null.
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
            // Missing values are filled in by the synthetic constructor that applies the defaults
            val localConstructor: Constructor<Config> = this.constructorRef
                ?: Config::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments must follow the parameter types above in order. mask0 fills the extra Int
            // slot and tells the constructor which values to replace with defaults, and the
            // trailing null fills the marker slot.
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
     * Writes all eighteen fields under the keys fromJson reads, in options order. A null Config is
     * rejected here instead of being written as JSON null.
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
        intAdapter.toJson(writer, value_.storyUploadMaxSizeMb)
        writer.endObject()
    }

    /**
     * 28 is the builder's starting capacity, exactly the length of "GeneratedJsonAdapter(Config)".
     */
    override fun toString(): String {
        return buildString(28) {
            append("GeneratedJsonAdapter(")
            append("Config")
            append(')')
        }
    }
}
