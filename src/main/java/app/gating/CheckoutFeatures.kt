package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Registers checkout gating values with the base registry, passing all three constructor arguments
 * through unchanged.
 */
class CheckoutFeatures(
    featureEnvironment: FeatureEnvironment,
    preferences: SharedPreferences,
    featureMapHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(
    featureEnvironment,
    preferences,
    featureMapHolder
) {

    companion object

    private val theme by registerRemoteFeature(
        isEnabled = true,
        key = "theme",
        title = "Are Theme Id Details Available",
        description = "GATE-4154-35",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    /**
     * The three base URL features use StringFlavor with a null default rather than an empty
     * string.
     */
    private val checkoutBaseUrl by registerRemoteFeature(
        isEnabled = true,
        key = "checkoutBaseUrl",
        title = "Checkout Base Url",
        description = "GATE-4154-36",
        isDangerous = false,
        flavor = Flavor.StringFlavor,
        default = null
    )

    private val cartBaseUrl by registerRemoteFeature(
        isEnabled = true,
        key = "cartBaseUrl",
        title = "Cart Base Url",
        description = "GATE-4154-37",
        isDangerous = false,
        flavor = Flavor.StringFlavor,
        default = null
    )

    private val addressBaseUrl by registerRemoteFeature(
        isEnabled = true,
        key = "addressBaseUrl",
        title = "Address Base Url",
        description = "GATE-4154-38",
        isDangerous = false,
        flavor = Flavor.StringFlavor,
        default = null
    )

    /**
     * The default is the string "7", not a number, to match StringFlavor; each default must keep
     * the type its flavor names.
     */
    private val themeId by registerRemoteFeature(
        isEnabled = true,
        key = "themeId",
        title = "Theme Id",
        description = "GATE-4154-39",
        isDangerous = false,
        flavor = Flavor.StringFlavor,
        default = "7"
    )
}
