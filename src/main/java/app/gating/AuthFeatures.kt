/*
 * Declares the sign-in feature switches as delegated properties, each backed by a delegate that
 * registerRemoteFeature in PreferenceFeatureRegistry returns; the three constructor arguments go
 * to that superclass unchanged. The delegate expressions run during construction, after the
 * superclass constructor, in declaration order.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class AuthFeatures(
    featureEnvironment: FeatureEnvironment,
    preferences: SharedPreferences,
    featureMapHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(
    featureEnvironment,
    preferences,
    featureMapHolder
) {

    /**
     * Public, unlike phoneNumberLogin, so code outside the class can read it; it defaults to
     * false, while phoneNumberLogin defaults to true.
     */
    val authScreensFeat by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "authScreens",
        description = "Is Auth Screen Enable",
        jiraKey = "GATE-4157-1",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

    private val phoneNumberLogin by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "phoneNumberLogin",
        description = "Is Phone Login Enable",
        jiraKey = "GATE-4157-2",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = true
    )

    /**
     * The registry sees only remoteKey "emailLogin"; renaming the property leaves that key
     * unchanged.
     */
    val emailLogin by registerRemoteFeature(
        isEnabled = true,
        remoteKey = "emailLogin",
        description = "Is Email Login Enable",
        jiraKey = "GATE-4157-3",
        ignoreRemote = false,
        configFlavor = Flavor.BooleanFlavor,
        defaultValue = false
    )

}
