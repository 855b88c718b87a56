/*
 * Declares the app's gating flags as delegated properties of a PreferenceFeatureRegistry subclass.
 * The constructor passes its environment, prefs and feature map holder straight to the superclass,
 * and every flag is registered with that registry while the instance is built. Each remote flag
 * names a Flavor and passes a last value: true or false with BooleanFlavor, integers with
 * IntFlavor and LongFlavor, and null with StringFlavor. The one local flag takes a shorter
 * argument list. Callers read a flag through property access, which goes through the delegate the
 * registry returned.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.Feature
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Each flag is a delegated property registered through PreferenceFeatureRegistry, which receives this class's
 * environment, prefs and feature holder unchanged.
 */
class GatingFeatures(environment: FeatureEnvironment, prefs: SharedPreferences, featureHolder: FeatureMapHolder) :
    PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * Kotlin evaluates delegate expressions in declaration order during construction, so this is
     * the first flag registered, and each later property follows in the order written.
     */
    val analyticsForApi: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-7065-3",
        "Event logging for cronet for Api",
        "analyticsForApi",
        false,
        Flavor.BooleanFlavor,
        false
    )


    /**
     * Unlike the other flags, this one uses registerLocalFeature with four arguments and is typed
     * as Feature rather than RemoteFeature.
     */
    val disableCronetForHls: Feature by
        registerLocalFeature(false, "DORRIRIX-7065-5", "disable cronet for Hls", false)


    /**
     * Passes null as the last argument, as the other StringFlavor flag does, unlike the boolean
     * and numeric flags, which all pass literals.
     */
    val adaptiveTrackConfig: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-11046-1",
        "ABR config for HLS",
        "abrConfig",
        false,
        Flavor.StringFlavor,
        null
    )

    val quicHints: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-11046-2",
        "Adaptive Track for HLS",
        "quicHint",
        false,
        Flavor.StringFlavor,
        null
    )

    val networkConfigMask: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-11046-3",
        "Network Config BitMask",
        "networkConfigMask",
        false,
        Flavor.IntFlavor,
        14
    )


    val isPerfEventEnable: RemoteFeature by registerRemoteFeature(
        true,
        "ROPOSOAPP-4138",
        "Event logging for performance events",
        "isPerfEventEnable",
        false,
        Flavor.BooleanFlavor,
        false
    )
    val preCachingDisable: RemoteFeature by registerRemoteFeature(
        true,
        "ROPOSOAPP-4146-1",
        "Is Precaching Enabled",
        "isPreCachingDisable",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * The last value is computed in Int arithmetic: 1024 * 1024 = 1,048,576 bytes.
     */
    val maxPreCacheAbleBytes: RemoteFeature by registerRemoteFeature(
        true,
        "ROPOSOAPP-4146-2",
        "Max preCacheable bytes",
        "maxBytes",
        false,
        Flavor.LongFlavor,
        1024 * 1024 //1MB
    )

    val maxParallelDownloads: RemoteFeature by registerRemoteFeature(
        true,
        "ROPOSOAPP-4146-3",
        "Max parallel downloads",
        "maxParallelDownloads",
        false,
        Flavor.IntFlavor,
        1
    )

    val isCmcdEnable: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-11773",
        "For sending cmcd information from exoPlayer",
        "isCmcdEnable",
        false,
        Flavor.BooleanFlavor,
        true
    )

    val maxRequests: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-12270",
        "Max requests",
        "maxRequests",
        false,
        Flavor.IntFlavor,
        4
    )

    val preHlsCachingEnable: RemoteFeature by registerRemoteFeature(
        true,
        "ROPOSOAPP-42248-1",
        "Is HLS Precaching Enabled",
        "isHLSPreCachingEnable",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val feedCachingEnable: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-12762-1",
        "Is buzz feed caching Enabled",
        "feedCachingEnable",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * The last value is 3 * 1024 * 1024 = 3,145,728 bytes, three times the precache figure above,
     * evaluated as an Int.
     */
    val maxFeedCacheAbleBytes: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-12762-2",
        "Max feed Cacheable bytes",
        "maxFeedCacheAbleBytes",
        false,
        Flavor.LongFlavor,
        3 * 1024 * 1024 //3MB
    )

    /**
     * The last value is 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, which stays below the Int
     * maximum of 2,147,483,647, so the Int product does not overflow.
     */
    val feedCacheValidity: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-12762-3",
        "Feed Cache Validity",
        "feedCacheValidity",
        false,
        Flavor.LongFlavor,
        24 * 60 * 60 * 1000 //one day in ms
    )

    val videoAnalyticsEnabled: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-14813",
        "Video analytics enabled",
        "videoAnalyticsEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    val softDecoderEnabled: RemoteFeature by registerRemoteFeature(
        true,
        "DORRIRIX-14813",
        "Use soft decoder as fallback",
        "softDecoderEnabled",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * The empty companion object still gives the class a GatingFeatures.Companion object and type
     * that other code can reference.
     */
    companion object

}
