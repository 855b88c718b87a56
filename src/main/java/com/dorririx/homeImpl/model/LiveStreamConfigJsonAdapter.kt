/*
 * Converts LiveStreamConfig to and from a JSON object with Moshi, mapping its 37 properties to
 * JSON keys whose names often differ from the property names (enabled is "enableStream",
 * amaCoinValue is "amaCost"). Reading goes through fromJson: one pass over the object fills a
 * local per key and clears that key's bit in one of two masks. If every key was seen, the primary
 * constructor is called directly. Otherwise the masks go to a Kotlin default-arguments
 * constructor, looked up once by reflection and cached, so absent keys take the class defaults.
 * toJson writes all 37 keys in the same order as the key table.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only during construction, to resolve the four value adapters, and is
 * not kept afterwards.
 */
class LiveStreamConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveStreamConfig>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, and that
     * index picks both the local variable and the mask bit. Indices 0–31 map to bits 0–31 of mask0
     * and indices 32–36 map to bits 0–4 of mask1, so inserting or reordering a name shifts every
     * later case and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enableStream", "allowBeauty",
        "allowSchedule", "dayStartTime", "dayEndTime", "maxStreamFPS", "coinTtl", "enablePolls",
        "pollsRBI", "pollsRWM", "defaultAMA", "amaCost", "amaToggleVisible", "enableMulticast",
        "rejoinExpiry", "scheduleBuffer", "scheduleTimeDiffMinutes", "resOldSessionMs",
        "enableGoLive", "contextTrailer", "avEnabled", "selfieModeEn", "processBillboardMedia",
        "maxScheduleAllow", "avControlDelayMs", "maxNumberOfSingleFilesUpload",
        "maxNumberOfFilesUpload", "isAV2FileUploadEnabled", "isAlbumEnabled",
        "isDualCameraEnabled", "micDetSensitivity", "muteIndicatorEnabled",
        "degradationPreference", "exploreTabEnabled", "useRtcSdk", "amsDomain", "amsProject")

    /**
     * Each adapter is shared by every property of its type; the last argument is the property name
     * Moshi cites when reporting a failed lookup, not a JSON key.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "dayStartTime")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "maxStreamFps")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "coinTtl")

    @Volatile
    private var cachedConstructor: Constructor<LiveStreamConfig>? = null

    /**
     * Reads one JSON object and returns a LiveStreamConfig, throwing JsonDataException through
     * Util.unexpectedNull when a listed key holds null. Unknown keys are skipped. When a key
     * appears twice, the later value wins, and its bit is already clear.
     */
    override fun fromJson(reader: JsonReader): LiveStreamConfig {
        // The starting values false, 0 and null are placeholders. They reach a constructor only on
        // the reflective path, and there the key's mask bit is still set, so the default-arguments
        // constructor can use the property's declared default instead.
        var enabled: Boolean? = false
        var beautyAllowed: Boolean? = false
        var scheduleAllowed: Boolean? = false
        var dayStartTime: String? = null
        var dayEndTime: String? = null
        var maxStreamFps: Int? = 0
        var coinTtl: Long? = 0
        var enablePolls: Boolean? = false
        var pollResultsBroadcastIntervalMs: Long? = 0
        var pollResultsWaitMs: Long? = 0
        var defaultAMA: Boolean? = false
        var amaCoinValue: Long? = 0
        var toggleAMAVisibility: Boolean? = false
        var enableMultiCast: Boolean? = false
        var rejoinExpiryInterval: Long? = 0
        var scheduleBufferMs: Long? = 0
        var scheduleTimeDiffMinutes: Long? = 0
        var resOldSessionMs: Long? = 0
        var enableGoLive: Boolean? = false
        var contextTrailer: Boolean? = false
        var avEnabled: Boolean? = false
        var selfieModeEn: Boolean? = false
        var processBillboardMedia: Boolean? = false
        var maxScheduleAllow: Int? = 0
        var avControlDelayMs: Long? = 0
        var maxNumberOfSingleFilesUpload: Int? = 0
        var maxNumberOfFilesUpload: Int? = 0
        var isAV2FileUploadEnabled: Boolean? = false
        var isAlbumEnabled: Boolean? = false
        var isDualCameraEnabled: Boolean? = false
        var micDetSensitivity: Int? = 0
        var muteIndicatorEnabled: Boolean? = false
        var degradationPreference: Int? = 0
        var exploreTabEnabled: Boolean? = false
        var useRtcSdk: Int? = 0
        var amsDomain: String? = null
        var amsProject: String? = null
        // Bits still set mark parameters missing from the JSON, so the default constructor fills them in
        var mask0 = -1
        // Only the low five bits of mask1 are used, one for each key from index 32 to 36; the
        // upper 27 bits stay set on every path.
        var mask1 = -1
        // Consumes the opening brace; input that is not a JSON object fails here before any field
        // is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against the options table and returns its index, or
            // -1 when the key is not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unmatched name and its whole value, including any nested object or
                    // array, are consumed so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a present key is rejected rather than treated as absent.
                    // Util.unexpectedNull builds an exception naming the property, then the JSON
                    // key, and it includes the reader's current path.
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                        "enableStream", reader)
                    // Clears bit 0 to record that "enableStream" was present; each later case
                    // clears the bit equal to its own index.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    beautyAllowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beautyAllowed",
                        "allowBeauty", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    scheduleAllowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleAllowed",
                        "allowSchedule", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    dayStartTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayStartTime",
                        "dayStartTime", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    dayEndTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayEndTime",
                        "dayEndTime", reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    maxStreamFps = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxStreamFps",
                        "maxStreamFPS", reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    coinTtl = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coinTtl",
                        "coinTtl", reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    enablePolls = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enablePolls",
                        "enablePolls", reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    pollResultsBroadcastIntervalMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pollResultsBroadcastIntervalMs", "pollsRBI", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    pollResultsWaitMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pollResultsWaitMs", "pollsRWM", reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    defaultAMA = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultAMA",
                        "defaultAMA", reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    amaCoinValue = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amaCoinValue",
                        "amaCost", reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    toggleAMAVisibility = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toggleAMAVisibility", "amaToggleVisible", reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    enableMultiCast = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableMultiCast", "enableMulticast", reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    rejoinExpiryInterval = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rejoinExpiryInterval", "rejoinExpiry", reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    scheduleBufferMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleBufferMs",
                        "scheduleBuffer", reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    scheduleTimeDiffMinutes = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleTimeDiffMinutes",
                        "scheduleTimeDiffMinutes", reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    resOldSessionMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resOldSessionMs",
                        "resOldSessionMs", reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    enableGoLive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableGoLive",
                        "enableGoLive", reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    contextTrailer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contextTrailer",
                        "contextTrailer", reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    avEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avEnabled",
                        "avEnabled", reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    selfieModeEn = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfieModeEn",
                        "selfieModeEn", reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    processBillboardMedia = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("processBillboardMedia", "processBillboardMedia", reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }
                23 -> {
                    maxScheduleAllow = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxScheduleAllow",
                        "maxScheduleAllow", reader)
                    mask0 = mask0 and (1 shl 23).inv()
                }
                24 -> {
                    avControlDelayMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avControlDelayMs",
                        "avControlDelayMs", reader)
                    mask0 = mask0 and (1 shl 24).inv()
                }
                25 -> {
                    maxNumberOfSingleFilesUpload = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxNumberOfSingleFilesUpload", "maxNumberOfSingleFilesUpload", reader)
                    mask0 = mask0 and (1 shl 25).inv()
                }
                26 -> {
                    maxNumberOfFilesUpload = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxNumberOfFilesUpload", "maxNumberOfFilesUpload", reader)
                    mask0 = mask0 and (1 shl 26).inv()
                }
                27 -> {
                    isAV2FileUploadEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAV2FileUploadEnabled", "isAV2FileUploadEnabled", reader)
                    mask0 = mask0 and (1 shl 27).inv()
                }
                28 -> {
                    isAlbumEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAlbumEnabled", "isAlbumEnabled", reader)
                    mask0 = mask0 and (1 shl 28).inv()
                }
                29 -> {
                    isDualCameraEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDualCameraEnabled", "isDualCameraEnabled", reader)
                    mask0 = mask0 and (1 shl 29).inv()
                }
                30 -> {
                    micDetSensitivity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("micDetSensitivity", "micDetSensitivity", reader)
                    mask0 = mask0 and (1 shl 30).inv()
                }
                31 -> {
                    muteIndicatorEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("muteIndicatorEnabled", "muteIndicatorEnabled", reader)
                    // 1 shl 31 is Int.MIN_VALUE, so its inverse is Int.MAX_VALUE and this clears
                    // the sign bit. Once all 32 keys of the first group have been read, mask0 is
                    // exactly 0.
                    mask0 = mask0 and (1 shl 31).inv()
                }
                32 -> {
                    degradationPreference = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("degradationPreference", "degradationPreference", reader)
                    // Index 32 has no room in a 32-bit mask0, so counting restarts at bit 0 of
                    // mask1; degradationPreference is bit 0 and amsProject (index 36) is bit 4.
                    mask1 = mask1 and (1 shl 0).inv()
                }
                33 -> {
                    exploreTabEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exploreTabEnabled", "exploreTabEnabled", reader)
                    mask1 = mask1 and (1 shl 1).inv()
                }
                34 -> {
                    useRtcSdk = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useRtcSdk", "useRtcSdk", reader)
                    mask1 = mask1 and (1 shl 2).inv()
                }
                35 -> {
                    amsDomain = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amsDomain", "amsDomain", reader)
                    mask1 = mask1 and (1 shl 3).inv()
                }
                36 -> {
                    amsProject = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amsProject", "amsProject", reader)
                    mask1 = mask1 and (1 shl 4).inv()
                }
            }
        }
        // Consumes the closing brace and confirms the object ended where the loop stopped.
        reader.endObject()
        // The fast path is taken only when every key was read. -1 with its low five bits cleared
        // is -32. Worked example: if only "amsProject" is absent, mask1 is -1 with bits 0–3
        // cleared, which is -16, so control falls through to the reflective path with bit 4 still
        // set. If only "enableStream" is absent, mask0 is 1.
        if (mask0 == 0 && mask1 == -32) {
            // Each !! here cannot fail: a cleared bit means its case ran, and that case either
            // stored a non-null value or threw.
            return LiveStreamConfig(
                enabled = enabled!!,
                beautyAllowed = beautyAllowed!!,
                scheduleAllowed = scheduleAllowed!!,
                dayStartTime = dayStartTime!!,
                dayEndTime = dayEndTime!!,
                maxStreamFps = maxStreamFps!!,
                coinTtl = coinTtl!!,
                enablePolls = enablePolls!!,
                pollResultsBroadcastIntervalMs = pollResultsBroadcastIntervalMs!!,
                pollResultsWaitMs = pollResultsWaitMs!!,
                defaultAMA = defaultAMA!!,
                amaCoinValue = amaCoinValue!!,
                toggleAMAVisibility = toggleAMAVisibility!!,
                enableMultiCast = enableMultiCast!!,
                rejoinExpiryInterval = rejoinExpiryInterval!!,
                scheduleBufferMs = scheduleBufferMs!!,
                scheduleTimeDiffMinutes = scheduleTimeDiffMinutes!!,
                resOldSessionMs = resOldSessionMs!!,
                enableGoLive = enableGoLive!!,
                contextTrailer = contextTrailer!!,
                avEnabled = avEnabled!!,
                selfieModeEn = selfieModeEn!!,
                processBillboardMedia = processBillboardMedia!!,
                maxScheduleAllow = maxScheduleAllow!!,
                avControlDelayMs = avControlDelayMs!!,
                maxNumberOfSingleFilesUpload = maxNumberOfSingleFilesUpload!!,
                maxNumberOfFilesUpload = maxNumberOfFilesUpload!!,
                isAV2FileUploadEnabled = isAV2FileUploadEnabled!!,
                isAlbumEnabled = isAlbumEnabled!!,
                isDualCameraEnabled = isDualCameraEnabled!!,
                micDetSensitivity = micDetSensitivity!!,
                muteIndicatorEnabled = muteIndicatorEnabled!!,
                degradationPreference = degradationPreference!!,
                exploreTabEnabled = exploreTabEnabled!!,
                useRtcSdk = useRtcSdk!!,
                amsDomain = amsDomain!!,
                amsProject = amsProject!!
            )
        }
        // Copied into a local so the null check and the later newInstance call see the same
        // reference, even if another thread writes the field in between.
        var constructorRef = cachedConstructor
        if (constructorRef == null) {
            // The parameter list must match LiveStreamConfig's primary constructor exactly: the 37
            // property types in declared order, then two Int masks and the marker type. Adding,
            // removing, reordering or retyping a property without updating this list makes the
            // lookup fail with NoSuchMethodException.
            constructorRef = LiveStreamConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            
            // The constructor is cached only after a successful lookup, so a failed lookup is
            // retried on the next call that reaches this path.
            this.cachedConstructor = constructorRef
        }
        // Arguments are boxed and passed positionally in the same order as the parameter list
        // above, followed by mask0, mask1 and null for the marker slot. A set bit tells the
        // default-arguments constructor to ignore that argument and use the property's default.
        // Any exception thrown by the constructor arrives wrapped in an InvocationTargetException
        // from reflection.
        return constructorRef.newInstance(enabled, beautyAllowed, scheduleAllowed, dayStartTime, dayEndTime, maxStreamFps, coinTtl, enablePolls, pollResultsBroadcastIntervalMs,
            pollResultsWaitMs, defaultAMA, amaCoinValue, toggleAMAVisibility, enableMultiCast, rejoinExpiryInterval, scheduleBufferMs, scheduleTimeDiffMinutes, resOldSessionMs,
            enableGoLive, contextTrailer, avEnabled, selfieModeEn, processBillboardMedia, maxScheduleAllow, avControlDelayMs, maxNumberOfSingleFilesUpload, maxNumberOfFilesUpload,
            isAV2FileUploadEnabled, isAlbumEnabled, isDualCameraEnabled, micDetSensitivity,
            muteIndicatorEnabled, degradationPreference, exploreTabEnabled, useRtcSdk, amsDomain, amsProject,
            mask0, mask1, null)
    }

    /**
     * Writes one JSON object with all 37 keys, using the same JSON names that fromJson accepts, so
     * reading the output back takes the direct-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: LiveStreamConfig?): Unit {
        // A null value is refused outright rather than written as JSON null; callers that need
        // null support wrap this adapter with nullSafe(), as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written unconditionally, including ones whose value equals its
        // default.
        writer.beginObject()
        writer.name("enableStream")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("allowBeauty")
        booleanAdapter.toJson(writer, value_.beautyAllowed)
        writer.name("allowSchedule")
        booleanAdapter.toJson(writer, value_.scheduleAllowed)
        writer.name("dayStartTime")
        stringAdapter.toJson(writer, value_.dayStartTime)
        writer.name("dayEndTime")
        stringAdapter.toJson(writer, value_.dayEndTime)
        writer.name("maxStreamFPS")
        intAdapter.toJson(writer, value_.maxStreamFps)
        writer.name("coinTtl")
        longAdapter.toJson(writer, value_.coinTtl)
        writer.name("enablePolls")
        booleanAdapter.toJson(writer, value_.enablePolls)
        writer.name("pollsRBI")
        longAdapter.toJson(writer, value_.pollResultsBroadcastIntervalMs)
        writer.name("pollsRWM")
        longAdapter.toJson(writer, value_.pollResultsWaitMs)
        writer.name("defaultAMA")
        booleanAdapter.toJson(writer, value_.defaultAMA)
        writer.name("amaCost")
        longAdapter.toJson(writer, value_.amaCoinValue)
        writer.name("amaToggleVisible")
        booleanAdapter.toJson(writer, value_.toggleAMAVisibility)
        writer.name("enableMulticast")
        booleanAdapter.toJson(writer, value_.enableMultiCast)
        writer.name("rejoinExpiry")
        longAdapter.toJson(writer, value_.rejoinExpiryInterval)
        writer.name("scheduleBuffer")
        longAdapter.toJson(writer, value_.scheduleBufferMs)
        writer.name("scheduleTimeDiffMinutes")
        longAdapter.toJson(writer, value_.scheduleTimeDiffMinutes)
        writer.name("resOldSessionMs")
        longAdapter.toJson(writer, value_.resOldSessionMs)
        writer.name("enableGoLive")
        booleanAdapter.toJson(writer, value_.enableGoLive)
        writer.name("contextTrailer")
        booleanAdapter.toJson(writer, value_.contextTrailer)
        writer.name("avEnabled")
        booleanAdapter.toJson(writer, value_.avEnabled)
        writer.name("selfieModeEn")
        booleanAdapter.toJson(writer, value_.selfieModeEn)
        writer.name("processBillboardMedia")
        booleanAdapter.toJson(writer, value_.processBillboardMedia)
        writer.name("maxScheduleAllow")
        intAdapter.toJson(writer, value_.maxScheduleAllow)
        writer.name("avControlDelayMs")
        longAdapter.toJson(writer, value_.avControlDelayMs)
        writer.name("maxNumberOfSingleFilesUpload")
        intAdapter.toJson(writer, value_.maxNumberOfSingleFilesUpload)
        writer.name("maxNumberOfFilesUpload")
        intAdapter.toJson(writer, value_.maxNumberOfFilesUpload)
        writer.name("isAV2FileUploadEnabled")
        booleanAdapter.toJson(writer, value_.isAV2FileUploadEnabled)
        writer.name("isAlbumEnabled")
        booleanAdapter.toJson(writer, value_.isAlbumEnabled)
        writer.name("isDualCameraEnabled")
        booleanAdapter.toJson(writer, value_.isDualCameraEnabled)
        writer.name("micDetSensitivity")
        intAdapter.toJson(writer, value_.micDetSensitivity)
        writer.name("muteIndicatorEnabled")
        booleanAdapter.toJson(writer, value_.muteIndicatorEnabled)
        writer.name("degradationPreference")
        intAdapter.toJson(writer, value_.degradationPreference)
        writer.name("exploreTabEnabled")
        booleanAdapter.toJson(writer, value_.exploreTabEnabled)
        writer.name("useRtcSdk")
        intAdapter.toJson(writer, value_.useRtcSdk)
        writer.name("amsDomain")
        stringAdapter.toJson(writer, value_.amsDomain)
        writer.name("amsProject")
        stringAdapter.toJson(writer, value_.amsProject)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type; it does not depend on adapter state.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(LiveStreamConfig)"
    }
}
