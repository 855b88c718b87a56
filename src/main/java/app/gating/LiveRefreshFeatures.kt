/*
 * Gathers the live-refresh remote flags. Three keyed refresh switches are kept as private lookups,
 * and two flags carrying the id local-flag are exposed as delegated properties. The switch keyed
 * dynamicLiveRefresh can be reached through two method names, and both return the same
 * RemoteFeature call.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry.FeatureLookup
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor.BooleanFlavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Constructing this class registers its lookups, in declaration order.
 */
class LiveRefreshFeatures(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * All three switches use BooleanFlavor and pass false as their last argument, and they differ
     * only in id, description and key.
     */
    private val dynamicLiveRefresh: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-7",
        "Is Dynamic Live Refresh Enabled",
        "dynamicLiveRefresh",
        false,
        BooleanFlavor,
        false
    )

    private val dynamicLiveRefreshRemoval: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-8",
        "Is Dynamic Live Refresh Removal Enabled",
        "dynamicLiveRefreshRemoval",
        false,
        BooleanFlavor,
        false
    )

    private val dynamicLiveRefreshAddition: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-9",
        "Is Dynamic Live Refresh Addition Enabled",
        "dynamicLiveRefreshAddition",
        false,
        BooleanFlavor,
        false
    )

    /**
     * The refresh channel's gate ("dynamicLiveRefresh", set from the init config's enable flag);
     * DynamicLiveRefreshUsecase reads it under both names.
     */
    fun dynamicLiveFeature(): RemoteFeature = dynamicLiveRefresh.getValue(this, ::dynamicLiveRefresh)

    /**
     * This method is an alias that delegates to dynamicLiveFeature, so both names return the
     * lookup keyed dynamicLiveRefresh.
     */
    fun dynamicLiveRefreshFeature(): RemoteFeature = dynamicLiveFeature()

    /** Both on: the upcoming streams widget lets the messaging client log off early. */
    val trailerChannelCloseFeature by registerRemoteFeature(
        true, "local-flag", "Upcoming widget closes the messaging channel", "trailerChannelClose", false, BooleanFlavor, false
    )

    /**
     * This property and trailerChannelCloseFeature use `by`, so reading either one calls getValue
     * implicitly. They share the id string local-flag and are told apart only by their keys.
     */
    val trailerChannelCloseGate by registerRemoteFeature(
        true, "local-flag", "Upcoming widget's channel close gate", "trailerChannelCloseGate", false, BooleanFlavor, false
    )
}
