/*
 * Registers the home-screen switches with PreferenceFeatureRegistry, passing the constructor
 * arguments to it unchanged. Each of the nine entries uses the Boolean flavor, and each delegate
 * is built by registerRemoteFeature while the object is constructed, in declaration order. Three
 * properties are public and the rest are private, so only trueCaller, musicButton and
 * isAflyDisable are readable from outside.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class HomeFeatures (
    featureEnvironment: FeatureEnvironment,
    preferences: SharedPreferences,
    featureMapHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(
    featureEnvironment,
    preferences,
    featureMapHolder
){

    /**
     * Public and defaulting to true, the only switch in this class with a true default.
     */
    val trueCaller by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "trueCaller",
        description = "Is TrueCaller Login Enabled",
        jiraKey = "GATE-4154-4",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = true
    )

    /**
     * The remote key is the short "lfy"; the description ties it to Discover Live.
     */
    private val lfy by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "lfy",
        description = "Is Discover Live Enabled",
        jiraKey = "GATE-4154-14",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    private val ratingPopup by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "ratingPopup",
        description = "Is Rate Us Popup Enabled",
        jiraKey = "GATE-4154-20",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    /**
     * The key "emailSignIn" is separate from "emailLogin" in AuthFeatures, so each key is
     * registered independently.
     */
    private val emailSignIn by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "emailSignIn",
        description = "Is Email SignIn Enabled",
        jiraKey = "GATE-4154-23",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    private val searchButton by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "searchButton",
        description = "Is Search Button Enabled",
        jiraKey = "GATE-4154-24",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    /**
     * Public, so outside code can read the music button switch directly.
     */
    val musicButton by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "musicButton",
        description = "Is Music Button Enabled",
        jiraKey = "GATE-4154-25",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    private val pdpNativePage by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "pdpNativePage",
        description = "Is Native PDP Enabled",
        jiraKey = "GATE-4154-40",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    /**
     * The property is dealTile, but the registered remoteKey is "dealTiles"; the key string, not
     * the property name, is what is passed to the registry.
     */
    private val dealTile by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "dealTiles",
        description = "Deal tile visibility flag",
        jiraKey = "GATEAPP-3464",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    /**
     * The name and description state a disabling switch, so a true value turns something off, the
     * opposite sense of the other entries; the false default leaves it on.
     */
    val isAflyDisable by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "isAflyDisable",
        description = "To disable AppsFlyer library",
        jiraKey = "GATE-12455",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )
}
