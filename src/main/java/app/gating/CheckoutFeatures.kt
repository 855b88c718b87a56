/*
 * Holds the checkout switches and endpoint settings as delegated properties registered with
 * PreferenceFeatureRegistry, which receives the constructor arguments unchanged. Each
 * registerRemoteFeature call runs once while the object is constructed, in declaration order. One
 * flag uses the Boolean flavor and four use the String flavor, so the class mixes on/off switches
 * with text values.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class CheckoutFeatures(
    featureEnvironment: FeatureEnvironment,
    preferences: SharedPreferences,
    featureMapHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(
    featureEnvironment,
    preferences,
    featureMapHolder
) {

    /**
     * Empty companion object; it only gives the class a Companion that extensions can be declared
     * on.
     */
    companion object

    private val theme by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "theme",
        description = "Are Theme Id Details Available",
        jiraKey = "GATE-4154-35",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    /**
     * A String flavor with a null default, so no URL text is supplied here; the other two base URL
     * settings follow the same pattern.
     */
    private val checkoutBaseUrl by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "checkoutBaseUrl",
        description = "Checkout Base Url",
        jiraKey = "GATE-4154-36",
        ignoreRemote = false,
        configFlavor = Flavor.StringFlavor,
        defaultValue = null
    )

    private val cartBaseUrl by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "cartBaseUrl",
        description = "Cart Base Url",
        jiraKey = "GATE-4154-37",
        ignoreRemote = false,
        configFlavor = Flavor.StringFlavor,
        defaultValue = null
    )

    private val addressBaseUrl by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "addressBaseUrl",
        description = "Address Base Url",
        jiraKey = "GATE-4154-38",
        ignoreRemote = false,
        configFlavor = Flavor.StringFlavor,
        defaultValue = null
    )

    /**
     * The default is the string "7", not a number, because its flavor is StringFlavor; across
     * these files every BooleanFlavor entry has a Boolean default and every StringFlavor entry has
     * a String or null default.
     */
    private val themeId by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "themeId",
        description = "Theme Id",
        jiraKey = "GATE-4154-39",
        ignoreRemote = false,
        configFlavor = Flavor.StringFlavor,
        defaultValue = "7"
    )
}
