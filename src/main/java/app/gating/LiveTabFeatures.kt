/*
 * Defines the live tab's remote settings: an enable flag, a feed path, a duration and several text
 * configs, all registered while the object is built. Three are read through properties and one
 * through a method. Each of these returns a RemoteFeature from its lookup's getValue on every
 * read, and the other lookups stay private.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry.FeatureLookup
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor.BooleanFlavor
import com.dorririx.lib_gating_api.Flavor.LongFlavor
import com.dorririx.lib_gating_api.Flavor.StringFlavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

class LiveTabFeatures(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {
    /**
     * The value passed last is true, the reverse of the false that the other boolean lookups in
     * these registries pass.
     */
    private val liveTabFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-15",
        "Is Live Tab Enabled",
        "liveTab",
        false,
        BooleanFlavor,
        true
    )

    /**
     * The text passed last is a relative path carrying its own query string, with no scheme or
     * host.
     */
    private val liveTabUrlFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-16",
        "Url for Live Tab",
        "liveTabUrl",
        false,
        StringFlavor,
        "/live/consumption/v1/feed?app_src=live_btm_tab"
    )

    private val continueWatchEligibilityFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-16",
        "Continue Watch Eligibility Duration for Live Tab",
        "continueWatchEligibility",
        false,
        LongFlavor,
        30000L
    )

    private val peakTimeSlotsFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-17",
        "Peak Time Slots for Live Tab",
        "peakTimeSlots",
        false,
        StringFlavor,
        null
    )

    private val exploreTabFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-6937",
        "Explore tab json string for watch and explore ordering and content",
        "exploreTab",
        false,
        StringFlavor,
        null
    )

    /**
     * This lookup has no FeatureLookup type annotation, so its type is inferred from
     * registerRemoteFeature.
     */
    private val liveViewerAspRatioFeature = registerRemoteFeature(
        true,
        "DORRIRIX-4631",
        "Config for viewer side aspect ratio for live",
        "vAspRatioConfig",
        false,
        StringFlavor,
        null
    )

    // The vertical explore feed's endpoint ("verticalExploreConfig"); no live config key carries
    // it, so it stays unset until a remote value is set.
    private val verticalExploreConfigFeature: FeatureLookup = registerRemoteFeature(
        true,
        "local-flag",
        "Endpoint of the vertical explore feed",
        "verticalExploreConfig",
        false,
        StringFlavor,
        null
    )

    /**
     * This is a method rather than a property, and it passes the private field's reference as the
     * property argument.
     */
    fun verticalExploreConfig(): RemoteFeature =
        verticalExploreConfigFeature.getValue(this, ::verticalExploreConfigFeature)

    /**
     * The properties below pass their own reference, such as ::liveTab, so getValue receives the
     * public name rather than the private field name.
     */
    val liveTab: RemoteFeature
        get() = liveTabFeature.getValue(this, ::liveTab)

    val liveTabUrl: RemoteFeature
        get() = liveTabUrlFeature.getValue(this, ::liveTabUrl)

    /** The live pager's JSON ("exploreTab"): the order and kind of its tabs. */
    val exploreConfig: RemoteFeature
        get() = exploreTabFeature.getValue(this, ::exploreConfig)
}
