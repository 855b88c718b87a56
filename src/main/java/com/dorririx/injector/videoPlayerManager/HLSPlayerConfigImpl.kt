/*
 * Answers the HLS player's configuration questions from feature registries fetched through the
 * dependency holders, and also from a remote boolean flag for pre-caching. Each registry and the
 * remote config provider is resolved lazily on first use, so creating this object touches no
 * component holder. The first call that needs the common component throws from its !! if that
 * component is not yet set.
 */
package com.dorririx.injector.videoPlayerManager

import com.google.gson.reflect.TypeToken
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import playerconfig.HlsPlayerConfig
import featureconfig.AuthHeaderBuilder
import featureconfig.BuzzConfigReader
import featureconfig.VibesConfigReader
import featureregistry.AgoraNetworkClient
import featureregistry.BuzzFeatReg
import featureregistry.NetworkFeatReg
import featureregistry.VibesFeatReg
import remoteconfig.RemoteConfigProvider

class HLSPlayerConfigImpl:HlsPlayerConfig {


    /**
     * Kotlin lazy resolves each registry once, on first access, and reuses that instance for every
     * later call.
     */
    private val liveFeatReg: AgoraNetworkClient by lazy { FeatureRegistriesComponentHolder.component().liveFeatureRegistry() }
    private val vibesFeatReg: VibesFeatReg by lazy { FeatureRegistriesComponentHolder.component().vibesFeatureRegistry() }
    private val buzzFeatReg: BuzzFeatReg by lazy { FeatureRegistriesComponentHolder.component().buzzFeatureRegistry() }
    private val networkFeatReg: NetworkFeatReg by lazy { FeatureRegistriesComponentHolder.component().networkFeatureRegistry() }
    /**
     * The !! throws NullPointerException on first access if the common component holder has no
     * component installed.
     */
    private val firebaseRemoteConfig: RemoteConfigProvider by lazy { CommonComponentHolder.component!!
        .invoke().remoteConfigProvider() }

    override fun isLiveEnabled(): Boolean {
        return liveFeatReg.isHlsEnabled()
    }

    /**
     * Parses the live registry's JSON string as a list of nullable Longs, e.g. "[1,null,3]" gives
     * [1, null, 3]; a malformed string makes Gson throw, and the catch turns that into null.
     */
    override fun getLongListConfig(): List<Long?>? {
        val config = AuthHeaderBuilder.getLongListJson(liveFeatReg)
        // A config that cannot be parsed yields null
        return try {
            // The anonymous TypeToken subclass keeps the generic element type, which a plain class
            // literal would lose to erasure.
            val listType = object : TypeToken<ArrayList<Long?>?>() {}.type
            GsonParser.gson().fromJson<List<Long?>>(config, listType)
        } catch (e: Exception) {
            null
        }
    }

    override fun isVibesEnabled(): Boolean {

        return vibesFeatReg.hlsFeature().isEnabled()
    }

    override fun isNetworkEnabled(): Boolean {
        // Reads the network registry through the component holder on each call instead of through
        // the lazy networkFeatReg field.
        return FeatureRegistriesComponentHolder.component().networkFeatureRegistry().hlsFeature().isEnabled()
    }

    override fun getBuzzConfigInt(): Int {
        return BuzzConfigReader.getInt(buzzFeatReg)
    }

    override fun getVibesConfigFloat(): Float {
        return VibesConfigReader.getFloat(vibesFeatReg)
    }

    override fun isPreCachingEnabled(): Boolean {
        // True when either source is true; || skips the remote lookup when the registry feature is
        // already enabled, so the remote provider is resolved only when needed.
        return networkFeatReg.hlsPreCachingFeature().isEnabled() || firebaseRemoteConfig.getBoolean("isHLSPreCachingEnable")
    }
}
