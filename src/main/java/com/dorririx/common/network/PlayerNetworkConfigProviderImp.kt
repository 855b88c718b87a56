/*
 * Supplies video player settings by reading feature registry flags and one remote config key. The
 * four registries, the PlaybackConfig and the remote config are each resolved lazily on first use
 * and then reused, so FeatureRegistriesComponentHolder and CommonComponentHolder must be set up
 * before those properties are read. JSON-valued flags are parsed with GsonParser, and a parse
 * failure falls back to null, a default object or the default host list rather than throwing.
 */
package com.dorririx.common.network

import com.google.gson.reflect.TypeToken
import com.melravo.playercore.utils.StreamQuality
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import app.extensions.getOrNullAt
import app.player2.AdaptiveControlParams
import app.player2.VideoPlayerConfigProvider

class PlayerNetworkConfigProviderImp : VideoPlayerConfigProvider {
    private val networkFeatReg by lazy {
        FeatureRegistriesComponentHolder.component.gatingFeatures
    }
    private val liveFeatReg by lazy {
        FeatureRegistriesComponentHolder.component.liveFeatureGates
    }
    private val vibesFeatReg by lazy {
        FeatureRegistriesComponentHolder.component.featureFlags
    }
    private val buzzFeatReg by lazy {
        FeatureRegistriesComponentHolder.component.mainFeatureConfig
    }

    /**
     * Built once, so later changes to networkConfigMask are not seen. A flag value of 2 gives (2
     * and 6) ushr 1 = 1, and drmConfiguration becomes StreamQuality.fromId(1); a value of 6 gives
     * 3, which yields null.
     */
    private val configController by lazy {
        PlaybackConfig(networkFeatReg.networkConfigMask.getInt(14))
    }
    /**
     * The !! throws if dependenciesProvider is unset when this is first read.
     */
    private val firebaseRemoteConfig by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().remoteConfig
    }

    override val maxBitrateKbps: Int? get() {
        return 1
    }

    // The number of media segments of each playlist that precaching fetches.
    override val maxRetryCount: Int get() {
        return buzzFeatReg.preCachingSegmentSize.getInt()
    }

    /**
     * Reads the same maxPreCacheAbleBytes flag as videoCacheSizeBytes, but as an Int.
     */
    override val playbackBufferTimeoutMs: Int get() {
        return networkFeatReg.maxPreCacheAbleBytes.getInt()
    }

    override val maxCacheRequests: Int get() {
        return networkFeatReg.maxRequests.getInt()
    }

    override val volume: Float get() {
        return vibesFeatReg.defaultVolume.getFloat()
    }

    override val isLiveStream: Boolean get() {
        return liveFeatReg.isEnvironmentAvailable
    }

    override val videoCacheSizeBytes: Long get() {
        return networkFeatReg.maxPreCacheAbleBytes.getLong()
    }

    /**
     * True if either the registry flag or the isHLSPreCachingEnable remote key is on.
     */
    override val isTunnelingEnabled: Boolean get() {
        return networkFeatReg.preHlsCachingEnable.isEnabled || firebaseRemoteConfig.getBoolean("isHLSPreCachingEnable")
    }

    override val bitrateOptions: List<Long>? get() {
        val bitrateString = liveFeatReg.bitrateEstimates.stringValue
        // Any JSON error, such as a non-numeric entry, yields null instead of propagating; an
        // input of "[800,1600]" yields [800, 1600].
        return try {
            GsonParser.getGson()
                .fromJson<List<Long>>(bitrateString, LongListTypeToken().type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Resolves gatingFeatures through the component holder on every read, instead of through the
     * lazy networkFeatReg.
     */
    override val isVideoCacheEnabled: Boolean get() {
        return FeatureRegistriesComponentHolder.component.gatingFeatures.isCmcdEnable.isEnabled
    }

    override val isAdaptiveBitrateEnabled: Boolean get() {
        return networkFeatReg.disableCronetForHls.isEnabled
    }

    override val isAutoplayEnabled: Boolean get() {
        return networkFeatReg.preCachingDisable.isEnabled
    }

    override val isMuted: Boolean get() {
        return networkFeatReg.softDecoderEnabled.isEnabled
    }

    override val adaptiveControlParams: AdaptiveControlParams get() {
        // A null flag string skips parsing and returns a default AdaptiveControlParams.
        val prefAdaptiveTracks = networkFeatReg.adaptiveTrackConfig.stringValue
            ?: return AdaptiveControlParams()
        val config: ArrayList<Int>? = try {
            GsonParser.getGson().fromJson<ArrayList<Int>>(prefAdaptiveTracks, IntegerListTypeToken().type)
        } catch (e: Exception) {
            null
        }
        // Positions 0 to 4 of the parsed list map in order to the five arguments through
        // getOrNullAt, which also receives the null list when parsing failed.
        return AdaptiveControlParams(
            config.getOrNullAt(0),
            config.getOrNullAt(1),
            config.getOrNullAt(2),
            config.getOrNullAt(3),
            config.getOrNullAt(4)
        )
    }

    override val supportedMimeTypes: List<String> get() {
        val defaultList = listOf(
            "images.cdn.store-partner.example",
            "img53.media-host.example",
            "bff.video-app.example",
            "www.video-app.example",
            "live.stream-cdn.example",
            "live-cdn.stream-host.example",
            "events.video-app.example")
        val hostsJson = networkFeatReg.quicHints.stringValue ?: return defaultList
        val list: ArrayList<String>? = try {
            GsonParser.getGson().fromJson<ArrayList<String>>(hostsJson, StringListTypeToken().type)
        } catch (e: Exception) {
            null
        }
        if (list == null) return defaultList
        // Defaults come first, and distinct keeps first occurrences. A flag listing two hosts, one
        // of which is already a default, yields the seven defaults plus the one new host.
        val newDefaultList = defaultList + list
        return newDefaultList.distinct()
    }

    /**
     * Named subclasses let Gson read the generic element type at runtime.
     */
    private class StringListTypeToken : TypeToken<ArrayList<String>>()

    private class IntegerListTypeToken : TypeToken<ArrayList<Int>>()

    private class LongListTypeToken : TypeToken<ArrayList<Long>>()

    override val drmConfiguration: StreamQuality? get() {
        return configController.playbackMode
    }
}
