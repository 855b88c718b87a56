package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Home screen gating values; the constructor arguments go to the base registry unchanged.
 */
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
     * Public, and the only flag in this class that defaults to true.
     */
    val trueCaller by registerRemoteFeature(
        isEnabled = true,
        key = "trueCaller",
        title = "Is TrueCaller Login Enabled",
        description = "GATE-4154-4",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = true
    )

    private val lfy by registerRemoteFeature(
        isEnabled = true,
        key = "lfy",
        title = "Is Discover Live Enabled",
        description = "GATE-4154-14",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    private val ratingPopup by registerRemoteFeature(
        isEnabled = true,
        key = "ratingPopup",
        title = "Is Rate Us Popup Enabled",
        description = "GATE-4154-20",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    /**
     * Registered under its own key, "emailSignIn", separate from the emailLogin key in
     * AuthFeatures.
     */
    private val emailSignIn by registerRemoteFeature(
        isEnabled = true,
        key = "emailSignIn",
        title = "Is Email SignIn Enabled",
        description = "GATE-4154-23",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    private val searchButton by registerRemoteFeature(
        isEnabled = true,
        key = "searchButton",
        title = "Is Search Button Enabled",
        description = "GATE-4154-24",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    /**
     * Public like trueCaller and isAflyDisable; the private flags here can be read only inside
     * this class.
     */
    val musicButton by registerRemoteFeature(
        isEnabled = true,
        key = "musicButton",
        title = "Is Music Button Enabled",
        description = "GATE-4154-25",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    private val pdpNativePage by registerRemoteFeature(
        isEnabled = true,
        key = "pdpNativePage",
        title = "Is Native PDP Enabled",
        description = "GATE-4154-40",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    /**
     * The property is dealTile but the registered key is "dealTiles"; the registry receives the
     * key string, not the property name.
     */
    private val dealTile by registerRemoteFeature(
        isEnabled = true,
        key = "dealTiles",
        title = "Deal tile visibility flag",
        description = "GATEAPP-3464",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    /**
     * Phrased negatively: true disables the library, so the false default leaves it active.
     */
    val isAflyDisable by registerRemoteFeature(
        isEnabled = true,
        key = "isAflyDisable",
        title = "To disable AppsFlyer library",
        description = "GATE-12455",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )
}
