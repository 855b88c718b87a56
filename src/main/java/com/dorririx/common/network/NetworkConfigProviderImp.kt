/*
 * Exposes network tuning values by reading a network feature registry, an AnalyticsManager built
 * from one of its integer values, and Firebase Remote Config. All three sources are resolved
 * lazily, and nearly every property is a getter that queries them again on each access, so callers
 * see current values without a new instance. The two list-valued properties parse JSON arrays from
 * registry strings and fall back to defaults when the string is absent or cannot be parsed.
 */
package com.dorririx.common.network

import com.google.gson.reflect.TypeToken
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.dorririx_hls_live_api.util.GifStickerConfig
import com.dorririx.dorririx_hls_live_api.util.NetworkConfigProvider
import com.dorririx.dorririx_hls_live_api.util.NetworkIntConfig
import java.lang.reflect.Type

class NetworkConfigProviderImp : NetworkConfigProvider {

    private val featureRegistry by lazy {
        FeatureRegistriesComponentHolder.provider().networkFeatureRegistry()
    }

    private val configController by lazy {
        AnalyticsManager(featureRegistry.configValues().getInt(14))
    }

    private val firebaseRemoteConfig by lazy {
        // The !! throws if no component provider is registered at first read, which happens only
        // through isHlsPreCachingEnabled.
        CommonComponentHolder.componentProvider()!!.invoke().remoteConfig()
    }

    override val cdnHosts: List<String>?
        get() {
            val defaultHosts = listOf(
                "o1product-images.cdn.storefront.example",
                "img53.mediahost.example",
                "bff.videoapp.example",
                "www.videoapp.example",
                "live.streamcdn.example",
                "live-cdn.lockapp.example",
                "events.videoapp.example",
            )
            val configString = featureRegistry.cdnHostsValue().stringValue() ?: return defaultHosts
            val list: ArrayList<String>? = try {
                val type: Type = object : TypeToken<ArrayList<String>>() {}.type
                GsonParser.gson().fromJson<ArrayList<String>?>(configString, type)
            } catch (e: Exception) {
                null
            }
            if (list == null) return defaultHosts
            // union keeps the defaults first, in order, then appends configured hosts not already
            // present, so ["cdn.a.example","live.streamcdn.example"] yields the seven defaults
            // followed by cdn.a.example.
            return defaultHosts.union(list).toList()
        }

    override val cacheConfig: NetworkIntConfig
        get() {
            val configString = featureRegistry.cacheConfigValue().stringValue() ?: return NetworkIntConfig()
            val list: ArrayList<Int>? = try {
                val type: Type = object : TypeToken<ArrayList<Int>>() {}.type
                GsonParser.gson().fromJson<ArrayList<Int>?>(configString, type)
            } catch (e: Exception) {
                null
            }
            // Values map by position, so "[3,2,5,1,4]" gives preloadItemsCount 3 through
            // preloadNextVideosCount 4; if parsing failed, list is null and each field is whatever
            // safeGet returns for a null list.
            return NetworkIntConfig(
                preloadItemsCount = list.safeGet(0),
                preloadReelsPosition = list.safeGet(1),
                prefetchItemNextReelsCount = list.safeGet(2),
                prefetchNextReelsRange = list.safeGet(3),
                preloadNextVideosCount = list.safeGet(4)
            )
        }

    override val cacheExpiry: Long
        get() = featureRegistry.cacheExpiryConfig().longValue()

    override val isPrefetchEnabled: Boolean
        get() = configController.isPrefetchEnabled()

    override val isCronetOff: Boolean
        get() = featureRegistry.cronetOffGate().isEnabled()

    override val maxConnections: Int
        get() = featureRegistry.maxConnectionsConfig().intValue()

    override val gifStickerConfig: GifStickerConfig
        get() = configController.gifStickerConfig()

    /**
     * Unlike the getters around it, this is read once during construction, which also runs the
     * featureRegistry lazy init at that point, so later registry changes are not seen here.
     */
    override val refreshIntervalMs: Long = featureRegistry.refreshIntervalConfig().longValue()

    override val timeoutMs: Long
        get() = featureRegistry.timeoutConfig().longValue()

    override val isHlsPreCachingEnabled: Boolean
        get() = featureRegistry.hlsPreCachingGate().isEnabled() || firebaseRemoteConfig.getBoolean("isHLSPreCachingEnable")

    override val retryCount: Int
        get() = configController.retryCount()

    override val poolSize: Int
        get() = featureRegistry.poolSizeConfig().intValue()

    override val isNetworkGated: Boolean
        get() = featureRegistry.networkGate().isEnabled()

    override val isQuicEnabled: Boolean
        get() = featureRegistry.quicGate().isEnabled()

    override val isZeroRttEnabled: Boolean
        get() = configController.isZeroRttEnabled()

    override val isNetworkLoggingEnabled: Boolean
        get() = featureRegistry.networkLoggingGate().isEnabled()
}
