package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Login gating values, registered with the base registry using the constructor arguments
 * unchanged.
 */
class AuthFeatures(
    featureEnvironment: FeatureEnvironment,
    preferences: SharedPreferences,
    featureMapHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(
    featureEnvironment,
    preferences,
    featureMapHolder
) {

    private val authScreensFeat by registerRemoteFeature(
        isEnabled = true,
        key = "authScreens",
        title = "Is Auth Screen Enable",
        description = "GATE-4157-1",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

    /**
     * Phone login is the only flag in this class that defaults to true.
     */
    private val phoneNumberLogin by registerRemoteFeature(
        isEnabled = true,
        key = "phoneNumberLogin",
        title = "Is Phone Login Enable",
        description = "GATE-4157-2",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = true
    )

    /**
     * Public, unlike the other two flags, so outside code reads this value directly.
     */
    val emailLogin by registerRemoteFeature(
        isEnabled = true,
        key = "emailLogin",
        title = "Is Email Login Enable",
        description = "GATE-4157-3",
        isDangerous = false,
        flavor = Flavor.BooleanFlavor,
        default = false
    )

}
