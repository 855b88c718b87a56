/*
 * Converts between JSON objects and FeatureConfig with Moshi, using the JSON keys allow_st,
 * liveStream and trends. fromJson reads those keys in any order, skips unknown ones, and clears a
 * mask bit for each key it finds. If all three appear it uses the primary constructor. Otherwise
 * it uses the cached reflective default-argument constructor with the mask, so missing properties
 * get their declared defaults. toJson always writes all three keys.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeatureConfigJsonAdapter(moshi: Moshi) : JsonAdapter<FeatureConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("allow_st",
            "liveStream", "trends")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            setOf(), "allowTunes")

    private val liveStreamConfigAdapter: JsonAdapter<LiveStreamConfig> = moshi.adapter(LiveStreamConfig::class.java,
            setOf(), "liveStreamConfig")

    /**
     * Built from the parameterized type List<LiveShowTrends>, so each array element is decoded as
     * LiveShowTrends.
     */
    private val trendsAdapter: JsonAdapter<List<com.dorririx.homeImpl.model.LiveShowTrends>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LiveShowTrends::class.java),
            setOf(), "trends")

    @Volatile
    private var cachedConstructor: Constructor<FeatureConfig>? = null

    override fun fromJson(reader: JsonReader): FeatureConfig {
        var allowTunes = false
        // These stay nullable until the end; each one is set to a non-null value before its mask
        // bit is cleared.
        var liveStreamConfig: LiveStreamConfig? = null
        var trends: List<com.dorririx.homeImpl.model.LiveShowTrends>? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    allowTunes = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowTunes",
                            "allow_st", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // A JSON null here throws; it does not leave the default LiveStreamConfig().
                    liveStreamConfig = liveStreamConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "liveStreamConfig", "liveStream", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    trends = trendsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trends",
                            "trends", reader)
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()

        // All three properties read: use the primary constructor; otherwise the synthetic one fills in defaults.
        return if (mask == 0xfffffff8.toInt()) {
            FeatureConfig(
                    allowTunes = allowTunes,
                    liveStreamConfig = liveStreamConfig as LiveStreamConfig,
                    trends = trends as List<com.dorririx.homeImpl.model.LiveShowTrends>
            )
        } else {
            // Example: JSON holding only trends leaves mask = -1 & ~0x4 = 0xfffffffb, so bits 0
            // and 1 make allowTunes default to false and liveStreamConfig default to
            // LiveStreamConfig(), even though null is passed for it.
            val localConstructor: Constructor<FeatureConfig> = cachedConstructor
                    ?: FeatureConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, LiveStreamConfig::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            localConstructor.newInstance(allowTunes, liveStreamConfig, trends, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FeatureConfig?) {
        // Null is rejected, so callers must wrap this adapter with nullSafe() to write nullable
        // values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("allow_st")
        booleanAdapter.toJson(writer, value.allowTunes)
        writer.name("liveStream")
        liveStreamConfigAdapter.toJson(writer, value.liveStreamConfig)
        writer.name("trends")
        trendsAdapter.toJson(writer, value.trends)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FeatureConfig)"
    }
}
