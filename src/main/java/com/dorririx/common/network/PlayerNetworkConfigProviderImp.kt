package com.dorririx.common.network

import com.google.gson.reflect.TypeToken
import com.melravo.playercore.utils.StreamQuality
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.extentions.getOrDefault
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import featureconfig.getCachedIntValue
import featureconfig.getRetryCount
import featureconfig.getSecondaryString
import app.player2.AdaptiveControlParams
import app.player2.VideoPlayerConfigProvider

/**
 * Answers player config queries from the feature registries, each resolved lazily on first access.
 */
class PlayerNetworkConfigProviderImp : VideoPlayerConfigProvider {
    private val networkFeatReg by lazy {
        FeatureRegistriesComponentHolder.component.networkGatingFeatures
    }
    private val liveFeatReg by lazy {
        FeatureRegistriesComponentHolder.component.liveFeatureGates
    }
    private val vibesFeatReg by lazy {
        FeatureRegistriesComponentHolder.component.vibesFeatureFlags
    }
    private val buzzFeatReg by lazy {
        FeatureRegistriesComponentHolder.component.buzzFeatureConfig
    }

    /**
     * Lazy, so the mode read from the mask on first use is kept for this instance's lifetime.
     */
    private val configController by lazy {
        PlaybackConfig(networkFeatReg.networkConfigMask2.getInt(14))
    }
    private val firebaseRemoteConfig by lazy {
        CommonComponentHolder.provideDependencies()!!.invoke().dispatchers
    }

    override fun getMaxBitrateKbps(): Int? {
        return 1
    }

    override fun getMaxRetryCount(): Int {
        return getCachedIntValue(buzzFeatReg)
    }

    override fun getPlaybackBufferTimeoutMs(): Int {
        return networkFeatReg.maxPreCacheAbleBytes2.getInt()
    }

    override fun getVolume(): Float {
        return getRetryCount(vibesFeatReg)
    }

    override fun isLiveStream(): Boolean {
        return liveFeatReg.isEnvironmentAvailable
    }

    override fun getCacheSizeBytes(): Long {
        return networkFeatReg.perfEventEnable.getLong()
    }

    override fun isTunnelingEnabled(): Boolean {
        return networkFeatReg.maxRequests2.isEnabled || firebaseRemoteConfig.getBoolean("isHLSPreCachingEnable")
    }

    /**
     * Any exception while parsing the JSON list yields null instead of propagating.
     */
    override fun getBitrateOptions(): List<Long>? {
        val bitrateString = getSecondaryString(liveFeatReg)
        return try {
            GsonParser.getGson()
                .fromJson<List<Long>>(bitrateString, LongListTypeToken().type)
        } catch (e: Exception) {
            null
        }
    }

    override fun isVideoCacheEnabled(): Boolean {
        return FeatureRegistriesComponentHolder.component.networkGatingFeatures.cmcdEnable2.isEnabled
    }

    override fun isAdaptiveBitrateEnabled(): Boolean {
        return networkFeatReg.disableCronetForHls2.isEnabled
    }

    override fun isAutoplayEnabled(): Boolean {
        return networkFeatReg.cmcdEnable.isEnabled
    }

    override fun isNetworkGateEnabled(): Boolean {
        return networkFeatReg.networkGate.isEnabled
    }

    /**
     * A missing string returns default params; an unparseable one leaves config null, and slots 0
     * to 4 map positionally to the constructor arguments.
     */
    override fun getAdaptiveControlParams(): AdaptiveControlParams {
        val prefAdaptiveTracks = networkFeatReg.adaptiveTrackConfig2.stringValue
            ?: return AdaptiveControlParams()
        val config: ArrayList<Int>? = try {
            GsonParser.getGson().fromJson<ArrayList<Int>>(prefAdaptiveTracks, IntegerListTypeToken().type)
        } catch (e: Exception) {
            null
        }
        return AdaptiveControlParams(
            config.getOrDefault(0),
            config.getOrDefault(1),
            config.getOrDefault(2),
            config.getOrDefault(3),
            config.getOrDefault(4)
        )
    }

    override fun getSupportedMimeTypes(): List<String> {
        val defaultList = listOf(
            "images.cdn.store-partner.example",
            "img53.media-host.example",
            "bff.video-app.example",
            "www.video-app.example",
            "live.stream-cdn.example",
            "live-cdn.stream-host.example",
            "events.video-app.example")
        // A missing remote string returns just the defaults, as does a parse failure below.
        val hostsJson = networkFeatReg.preHlsCachingEnable2.getString() ?: return defaultList
        val list: ArrayList<String>? = try {
            GsonParser.getGson().fromJson<ArrayList<String>>(hostsJson, StringListTypeToken().type)
        } catch (e: Exception) {
            null
        }
        if (list == null) return defaultList
        // Defaults stay first and distinct keeps first occurrences, so remote ["a.example",
        // "live.stream-cdn.example"] adds only "a.example".
        val newDefaultList = defaultList + list
        return newDefaultList.distinct()
    }

    /**
     * Gson needs these subclasses to keep the generic element type at runtime.
     */
    private class StringListTypeToken : TypeToken<ArrayList<String>>()

    private class IntegerListTypeToken : TypeToken<ArrayList<Int>>()

    private class LongListTypeToken : TypeToken<ArrayList<Long>>()

    override fun getDrmConfiguration(): StreamQuality? {
        return configController.playbackMode
    }
}
