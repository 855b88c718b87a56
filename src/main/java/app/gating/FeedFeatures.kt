package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Feed gating values; the constructor arguments go to the base registry unchanged.
 */
class FeedFeatures (
    featureEnvironment: FeatureEnvironment,
    preferences: SharedPreferences,
    featureMapHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(
    featureEnvironment,
    preferences,
    featureMapHolder
){

    /**
     * Every flag here is private and Boolean; each default must stay a Boolean to match
     * BooleanFlavor.
     */
    private val bffService by registerRemoteFeature(
        isEnabled = true,
        key = "bffService",
        title = "Is Bff Service Enabled",
        description = "GATE-4154-47",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    private val liveFeedV1 by registerRemoteFeature(
        isEnabled = true,
        key = "liveFeedV1",
        title = "Is Live Feed V1 Enabled",
        description = "GATE-4154-48",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    /**
     * The three V1 flags from here down default to true, while bffService and liveFeedV1 default
     * to false.
     */
    private val commerceTileV1 by registerRemoteFeature(
        isEnabled = true,
        key = "commerceTileV1",
        title = "Is Commerce Tile V1 Enabled",
        description = "GATEAPP-3477",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = true
    )

    private val requestBoardCoinsV1 by registerRemoteFeature(
        isEnabled = true,
        key = "requestBoardCoinsV1",
        title = "Is Request Board Coins V1 Enabled",
        description = "GATE-5652",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = true
    )

    private val paywallTransactionV1 by registerRemoteFeature(
        isEnabled = true,
        key = "paywallTransactionV1",
        title = "Is Paywall Transaction V1 Enabled",
        description = "GATE-5061",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = true
    )

}
