/*
 * Registers the feed and live-page switches with PreferenceFeatureRegistry, passing the
 * constructor arguments to it unchanged. All five switches are private delegated properties built
 * by registerRemoteFeature during construction, each using the Boolean flavor. Only two are
 * reachable from outside, through functions that return the RemoteFeature object itself rather
 * than a plain value. Callers therefore read state through that object, and the remaining three
 * stay internal to the class.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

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
     * Exposed through extraHeadersToggle, whose name differs from both this property and its
     * remote key.
     */
    private val bffService by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "bffService",
        description = "Is Bff Service Enabled",
        jiraKey = "GATE-4154-47",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    private val liveFeedV1 by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "liveFeedV1",
        description = "Is Live Feed V1 Enabled",
        jiraKey = "GATE-4154-48",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    /**
     * Returned by commerceTilesToggle; it is one of three switches here that default to true.
     */
    private val commerceTileV1 by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "commerceTileV1",
        description = "Is Commerce Tile V1 Enabled",
        jiraKey = "GATEAPP-3477",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = true
    )

    /**
     * Defaults to true, like paywallTransactionV1, yet neither has an accessor in this class.
     */
    private val requestBoardCoinsV1 by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "requestBoardCoinsV1",
        description = "Is Request Board Coins V1 Enabled",
        jiraKey = "GATE-5652",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = true
    )

    /**
     * remoteKey matches the property name, as it does for every entry in this class.
     */
    private val paywallTransactionV1 by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "paywallTransactionV1",
        description = "Is Paywall Transaction V1 Enabled",
        jiraKey = "GATE-5061",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = true
    )


    /** Whether the live page shows commerce tiles (commerceTileV1). */
    fun commerceTilesToggle(): RemoteFeature = commerceTileV1

    /** Whether calls go through the BFF service (bffService). */
    fun extraHeadersToggle(): RemoteFeature = bffService
}
