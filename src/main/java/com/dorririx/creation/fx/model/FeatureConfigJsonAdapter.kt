/*
 * Moshi adapter for FeatureConfig that reads allow_st, liveStream and trends into locals,
 * delegating the nested object and the list to their own adapters. Each key found clears one mask
 * bit. With all three present it calls the constructor directly; otherwise it calls the cached
 * default-argument constructor by reflection so that missing properties get their declared
 * defaults. toJson writes all three keys every time.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as JsonAdapterUtil

class FeatureConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeatureConfig>() {

    /**
     * Index 0, 1 and 2 here correspond to mask bits 0, 1 and 2 in fromJson.
     */
    private val options = JsonReader.Options.of("allow_st", "liveStream", "trends")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "allowTunes"
    )

    private val liveStreamConfigAdapter: JsonAdapter<LiveStreamConfig> = moshi.adapter(
        LiveStreamConfig::class.java,
        emptySet(),
        "liveStreamConfig"
    )

    /**
     * The list type is built with Types.newParameterizedType so Moshi picks an element adapter for
     * LiveShowTrends rather than a raw List adapter.
     */
    private val trendsAdapter: JsonAdapter<List<LiveShowTrends>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, LiveShowTrends::class.java),
        emptySet(),
        "trends"
    )

    @Volatile
    private var constructorRef: Constructor<FeatureConfig>? = null

    override fun fromJson(reader: JsonReader): FeatureConfig {
        var allowTunes = false
        // These stay null when their key is absent; that null is then passed to the reflective
        // constructor, which replaces it because the matching bit is still set.
        var liveStreamConfig: LiveStreamConfig? = null
        var trends: List<LiveShowTrends>? = null
        var bitMask: Int = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped along with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws; only an absent key falls back to the default.
                    allowTunes = booleanAdapter.fromJson(reader)
                        ?: throw JsonAdapterUtil.unexpectedNull(
                            "allowTunes",
                            "allow_st",
                            reader
                        )
                    bitMask = bitMask and 0xfffffffe.toInt()
                }
                1 -> {
                    liveStreamConfig = liveStreamConfigAdapter.fromJson(reader)
                        ?: throw JsonAdapterUtil.unexpectedNull(
                            "liveStreamConfig",
                            "liveStream",
                            reader
                        )
                    bitMask = bitMask and 0xfffffffd.toInt()
                }
                2 -> {
                    trends = trendsAdapter.fromJson(reader)
                        ?: throw JsonAdapterUtil.unexpectedNull(
                            "trends",
                            "trends",
                            reader
                        )
                    bitMask = bitMask and 0xfffffffb.toInt()
                }
            }
        }

        reader.endObject()

        // All properties were present; otherwise the set bits mark those left to their defaults.
        if (bitMask == 0xfffffff8.toInt()) {

            // The mask equals 0xfffffff8 only when all three branches ran and each assigned a
            // non-null value, so these casts hold. If only trends was missing, the mask would be
            // 0xfffffffc instead.
            return FeatureConfig(
                allowTunes,
                liveStreamConfig as LiveStreamConfig,
                trends as List<LiveShowTrends>
            )
        }

        // The signature is Boolean, LiveStreamConfig, List, the int mask and the marker type; the
        // constructor is cached after the first lookup.
        val constructor =
            constructorRef ?: FeatureConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                LiveStreamConfig::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                JsonAdapterUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        return constructor.newInstance(
            allowTunes,
            liveStreamConfig,
            trends,
            bitMask,
            null
        )
    }

    /**
     * Null input throws; use nullSafe() for nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: FeatureConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("allow_st")
        booleanAdapter.toJson(writer, value_.allowTunes)
        writer.name("liveStream")
        liveStreamConfigAdapter.toJson(writer, value_.liveStreamConfig)
        writer.name("trends")
        trendsAdapter.toJson(writer, value_.trends)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FeatureConfig)"
    }
}
