/*
 * Converts LiveStreamConfig to and from JSON objects through Moshi, mapping short JSON keys such
 * as pollsRBI and amaCost onto the Kotlin properties. fromJson reads keys in any order into locals
 * and clears one bit per key read in a mask. If all 25 keys were read, it calls the primary
 * constructor directly. Otherwise it calls a defaults constructor found by reflection and cached
 * in constructorRef, so the absent properties take their declared defaults. toJson writes every
 * property under the same keys and in the same order as the options table, and the four scalar
 * adapters taken from Moshi at construction serve both directions.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Apart from the lazily cached constructor, an instance keeps no state between calls, so one
 * adapter can serve repeated reads and writes. The Moshi passed in must be able to supply Boolean,
 * String, Int and Long adapters.
 */
class LiveStreamConfigJsonAdapter(moshi: Moshi) : JsonAdapter<LiveStreamConfig>() {
    /**
     * selectName returns the index of the matched key in this list, or -1. Each index is also the
     * when branch that handles the key and the mask bit it clears (index i clears 1 shl i).
     * Reordering or inserting a key therefore means changing all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enableStream",
        "allowBeauty", "allowSchedule", "dayStartTime", "dayEndTime", "maxStreamFPS", "coinTtl",
        "enablePolls", "pollsRBI", "pollsRWM", "defaultAMA", "amaCost", "amaToggleVisible",
        "enableMulticast", "rejoinExpiry", "scheduleBuffer", "scheduleTimeDiffMinutes",
        "resOldSessionMs", "enableGoLive", "contextTrailer", "avEnabled", "selfieModeEn",
        "processBillboardMedia", "maxScheduleAllow", "avControlDelayMs")

    /**
     * Shared by all twelve boolean properties in both directions. The label passed last does not
     * tie the adapter to one property, as its reuse for allowBeauty, enablePolls and the rest
     * shows.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enabled")

    /**
     * Serves both dayStartTime and dayEndTime, and a JSON null for either is turned into an
     * exception by the checks in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "dayStartTime")

    /**
     * Integer.TYPE is the primitive int class; this adapter handles maxStreamFPS and
     * maxScheduleAllow.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, emptySet(), "maxStreamFps")

    /**
     * Handles the nine long-valued keys, from coinTtl through avControlDelayMs.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(),
        "coinTtl")

    @Volatile
    private var constructorRef: Constructor<LiveStreamConfig>? = null

    /**
     * Consumes exactly one JSON object from reader. Unknown keys are skipped. A known key with a
     * null value fails with the exception from Util.unexpectedNull, which names both the Kotlin
     * property and the JSON key. A repeated key overwrites the earlier value, because clearing an
     * already cleared bit changes nothing.
     */
    override fun fromJson(reader: JsonReader): LiveStreamConfig {
        // These starting values are placeholders: a local keeps its zero, false or null when its
        // key is absent, and the mask then tells the constructor to ignore it.
        var enabled = false
        var beautyAllowed = false
        var scheduleAllowed = false
        // Stays null if the key is absent, and in that case null is what reaches the defaults
        // constructor.
        var dayStartTime: String? = null
        var dayEndTime: String? = null
        var maxStreamFps = 0
        var coinTtl = 0L
        var pollResultsBroadcastIntervalMs = 0L
        var pollResultsWaitMs = 0L
        var enablePolls = false
        var amaCoinValue = 0L
        var toggleAMAVisibility = false
        // Each set bit marks a property that was not read and takes its default value
        var mask0 = -1
        var enableMultiCast = false
        var rejoinExpiryInterval = 0L
        var scheduleBufferMs = 0L
        var scheduleTimeDiffMinutes = 0L
        var resOldSessionMs = 0L
        var enableGoLive = false
        var contextTrailer = false
        var avEnabled = false
        var selfieModeEn = false
        var processBillboardMedia = false
        var maxScheduleAllow = 0
        var avControlDelayMs = 0L
        var defaultAMA = false

        // Fails if the next token is not the start of an object, so a JSON array or scalar never
        // reaches the loop.
        reader.beginObject()
        while (true) {
            // hasNext turns false at the closing brace, which ends the loop after the last
            // name/value pair.
            if (!reader.hasNext()) {
                break
            }
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped. Skipping only the name would
                    // leave the value where the next selectName expects a key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enabled", "enableStream", reader)
                    enabled = _fromJson
                    // Worked example: the mask starts at 0xffffffff, and clearing bit 0 gives
                    // 0xfffffffe. If only enableStream and coinTtl (bit 6, 0x40) are read, the
                    // mask ends at 0xffffffbe.
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("beautyAllowed", "allowBeauty", reader)
                    beautyAllowed = _fromJson
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scheduleAllowed", "allowSchedule", reader)
                    scheduleAllowed = _fromJson
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    val _fromJson = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dayStartTime", "dayStartTime", reader)
                    dayStartTime = _fromJson
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    val _fromJson = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dayEndTime", "dayEndTime", reader)
                    dayEndTime = _fromJson
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    val _fromJson = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxStreamFps", "maxStreamFPS", reader)
                    maxStreamFps = _fromJson
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    val _fromJson = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("coinTtl", "coinTtl", reader)
                    coinTtl = _fromJson
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enablePolls", "enablePolls", reader)
                    enablePolls = _fromJson
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    val _fromJson = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pollResultsBroadcastIntervalMs", "pollsRBI", reader)
                    pollResultsBroadcastIntervalMs = _fromJson
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    val _fromJson = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pollResultsWaitMs", "pollsRWM", reader)
                    pollResultsWaitMs = _fromJson
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("defaultAMA", "defaultAMA", reader)
                    // defaultAMA is option 10 and bit 0x400, matching its eleventh place among the
                    // constructor arguments. Bits follow constructor position, not the order in
                    // which the locals are declared above.
                    defaultAMA = _fromJson
                    mask0 = mask0 and 0x400.inv()
                }

                11 -> {
                    val _fromJson = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("amaCoinValue", "amaCost", reader)
                    amaCoinValue = _fromJson
                    mask0 = mask0 and 0x800.inv()
                }

                12 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("toggleAMAVisibility", "amaToggleVisible", reader)
                    toggleAMAVisibility = _fromJson
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableMultiCast", "enableMulticast", reader)
                    enableMultiCast = _fromJson
                    mask0 = mask0 and 0x2000.inv()
                }

                14 -> {
                    val _fromJson = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rejoinExpiryInterval", "rejoinExpiry", reader)
                    rejoinExpiryInterval = _fromJson
                    mask0 = mask0 and 0x4000.inv()
                }

                15 -> {
                    val _fromJson = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scheduleBufferMs", "scheduleBuffer", reader)
                    scheduleBufferMs = _fromJson
                    mask0 = mask0 and 0x8000.inv()
                }

                16 -> {
                    val _fromJson = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scheduleTimeDiffMinutes", "scheduleTimeDiffMinutes", reader)
                    scheduleTimeDiffMinutes = _fromJson
                    mask0 = mask0 and 0x10000.inv()
                }

                17 -> {
                    val _fromJson = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resOldSessionMs", "resOldSessionMs", reader)
                    resOldSessionMs = _fromJson
                    mask0 = mask0 and 0x20000.inv()
                }

                18 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableGoLive", "enableGoLive", reader)
                    enableGoLive = _fromJson
                    mask0 = mask0 and 0x40000.inv()
                }

                19 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contextTrailer", "contextTrailer", reader)
                    contextTrailer = _fromJson
                    mask0 = mask0 and 0x80000.inv()
                }

                20 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("avEnabled", "avEnabled", reader)
                    avEnabled = _fromJson
                    mask0 = mask0 and 0x100000.inv()
                }

                21 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selfieModeEn", "selfieModeEn", reader)
                    selfieModeEn = _fromJson
                    mask0 = mask0 and 0x200000.inv()
                }

                22 -> {
                    val _fromJson = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("processBillboardMedia", "processBillboardMedia", reader)
                    processBillboardMedia = _fromJson
                    mask0 = mask0 and 0x400000.inv()
                }

                23 -> {
                    val _fromJson = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxScheduleAllow", "maxScheduleAllow", reader)
                    maxScheduleAllow = _fromJson
                    mask0 = mask0 and 0x800000.inv()
                }

                24 -> {
                    val _fromJson = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("avControlDelayMs", "avControlDelayMs", reader)
                    avControlDelayMs = _fromJson
                    // Bit 24 is the last property bit. Once bits 0 to 24 are all cleared, bits 25
                    // to 31 are still set, which is why a complete read ends at exactly
                    // 0xfe000000.
                    mask0 = mask0 and 0x1000000.inv()
                }
            }
        }
        // Consumes the closing brace, leaving reader just past this object for whatever the caller
        // reads next.
        reader.endObject()

        // All 25 properties were read: the primary constructor can be called directly
        return if (mask0 == 0xfe000000.toInt()) {
            // The String casts cannot fail on this path: clear bits 3 and 4 mean both strings were
            // read, and a null value was already rejected while reading.
            LiveStreamConfig(enabled!!, beautyAllowed!!, scheduleAllowed!!,
                dayStartTime as String, dayEndTime as String, maxStreamFps!!, coinTtl!!, enablePolls!!,
                pollResultsBroadcastIntervalMs!!, pollResultsWaitMs!!, defaultAMA!!,
                amaCoinValue!!, toggleAMAVisibility!!, enableMultiCast!!, rejoinExpiryInterval!!,
                scheduleBufferMs!!, scheduleTimeDiffMinutes!!, resOldSessionMs!!, enableGoLive!!,
                contextTrailer!!, avEnabled!!, selfieModeEn!!, processBillboardMedia!!, maxScheduleAllow!!, avControlDelayMs!!)
        } else {
            // Reached whenever any of bits 0 to 24 is still set. For example, JSON lacking only
            // coinTtl leaves the mask at 0xfe000040. The lookup lists the 25 property types, then
            // an int for the mask and the marker class, which is the shape of Kotlin's defaults
            // constructor.
            val localConstructor: Constructor<LiveStreamConfig> = this.constructorRef
                    ?: LiveStreamConfig::class.java.getDeclaredConstructor(
                        java.lang.Boolean.TYPE,
                        Boolean::class.javaPrimitiveType,
                        java.lang.Boolean.TYPE,
                        java.lang.String::class.java,
                        java.lang.String::class.java,
                        Integer.TYPE,
                        java.lang.Long.TYPE,
                        java.lang.Boolean.TYPE,
                        java.lang.Long.TYPE,
                        java.lang.Long.TYPE,
                        Boolean::class.java,
                        java.lang.Long.TYPE,
                        Boolean::class.java,
                        Boolean::class.java,
                        java.lang.Long.TYPE,
                        java.lang.Long.TYPE,
                        java.lang.Long.TYPE,
                        java.lang.Long.TYPE,
                        java.lang.Boolean.TYPE,
                        java.lang.Boolean.TYPE,
                        java.lang.Boolean.TYPE,
                        java.lang.Boolean.TYPE,
                        java.lang.Boolean.TYPE,
                        Integer.TYPE,
                        java.lang.Long.TYPE,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        // Caching here means later reads with missing keys skip the reflective
                        // lookup.
                        this.constructorRef = it
                    }

            // Passes the mask and a null marker. For each set bit, the defaults constructor
            // discards the placeholder passed in (such as a null dayStartTime or a zero coinTtl)
            // and evaluates that property's default instead. An exception thrown inside the
            // constructor arrives wrapped in InvocationTargetException, as Constructor.newInstance
            // does.
            localConstructor.newInstance(
                enabled, beautyAllowed, scheduleAllowed,
                dayStartTime, dayEndTime, maxStreamFps, coinTtl, enablePolls, pollResultsBroadcastIntervalMs, pollResultsWaitMs, defaultAMA, amaCoinValue, toggleAMAVisibility, enableMultiCast, rejoinExpiryInterval,
                scheduleBufferMs, scheduleTimeDiffMinutes, resOldSessionMs, enableGoLive, contextTrailer, avEnabled, selfieModeEn, processBillboardMedia, maxScheduleAllow, avControlDelayMs, mask0, null
            )
        }
    }

    /**
     * Accepts only non-null values; callers needing null must use the nullSafe wrapper named in
     * the message.
     */
    override fun toJson(writer: JsonWriter, value: LiveStreamConfig?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Always writes all 25 keys, so JSON produced here, when read back, clears every bit and
        // takes the direct constructor path.
        writer.beginObject()
        writer.name("enableStream")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("allowBeauty")
        booleanAdapter.toJson(writer, value.beautyAllowed)
        writer.name("allowSchedule")
        booleanAdapter.toJson(writer, value.scheduleAllowed)
        writer.name("dayStartTime")
        stringAdapter.toJson(writer, value.dayStartTime)
        writer.name("dayEndTime")
        stringAdapter.toJson(writer, value.dayEndTime)
        writer.name("maxStreamFPS")
        intAdapter.toJson(writer, value.maxStreamFps)
        writer.name("coinTtl")
        longAdapter.toJson(writer, value.coinTtl)
        writer.name("enablePolls")
        booleanAdapter.toJson(writer, value.enablePolls)
        writer.name("pollsRBI")
        longAdapter.toJson(writer, value.pollResultsBroadcastIntervalMs)
        writer.name("pollsRWM")
        longAdapter.toJson(writer, value.pollResultsWaitMs)
        writer.name("defaultAMA")
        booleanAdapter.toJson(writer, value.defaultAMA)
        writer.name("amaCost")
        longAdapter.toJson(writer, value.amaCoinValue)
        writer.name("amaToggleVisible")
        booleanAdapter.toJson(writer, value.toggleAMAVisibility)
        writer.name("enableMulticast")
        booleanAdapter.toJson(writer, value.enableMultiCast)
        writer.name("rejoinExpiry")
        longAdapter.toJson(writer, value.rejoinExpiryInterval)
        writer.name("scheduleBuffer")
        longAdapter.toJson(writer, value.scheduleBufferMs)
        writer.name("scheduleTimeDiffMinutes")
        longAdapter.toJson(writer, value.scheduleTimeDiffMinutes)
        writer.name("resOldSessionMs")
        longAdapter.toJson(writer, value.resOldSessionMs)
        writer.name("enableGoLive")
        booleanAdapter.toJson(writer, value.enableGoLive)
        writer.name("contextTrailer")
        booleanAdapter.toJson(writer, value.contextTrailer)
        writer.name("avEnabled")
        booleanAdapter.toJson(writer, value.avEnabled)
        writer.name("selfieModeEn")
        booleanAdapter.toJson(writer, value.selfieModeEn)
        writer.name("processBillboardMedia")
        booleanAdapter.toJson(writer, value.processBillboardMedia)
        writer.name("maxScheduleAllow")
        intAdapter.toJson(writer, value.maxScheduleAllow)
        writer.name("avControlDelayMs")
        longAdapter.toJson(writer, value.avControlDelayMs)
        writer.endObject()

    }

    /**
     * The capacity of 38 is exactly the result's length: 21 characters for the prefix and
     * parenthesis, 16 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("LiveStreamConfig").append(')')
    }


}
