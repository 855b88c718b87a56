/*
 * Declares the terms and privacy gates: a BooleanFlavor switch plus three StringFlavor values for
 * the terms link, the privacy link and the terms version. Unlike the string registrations in the
 * shop and analytics registries, all three pass a non-null string literal as their last argument.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_impl.FeatureMapHolder

class TermsPrivacyFeatures(environment: FeatureEnvironment, prefs: SharedPreferences, featureHolder: FeatureMapHolder)
    : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    val termsPrivacyFeat by registerRemoteFeature(
        true,
        "SAMPLECO-4156-1",
        "Is Terms Privacy Enabled",
        "termsPrivacy",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * The last argument is a fixed URL literal that is compiled into the class.
     */
    val termsLink by registerRemoteFeature(
        true,
        "SAMPLECO-4156-2",
        "Terms Link for US",
        "termsLink",
        false,
        Flavor.StringFlavor,
        "https://www.sampleco.example/tnc"
    )

    val privacyLink by registerRemoteFeature(
        true,
        "SAMPLECO-4156-3",
        "Is Dynamic Live Refresh Addition Enabled",
        "privacyLink",
        false,
        Flavor.StringFlavor,
        "https://www.sampleco.example/privacy"
    )

    /**
     * termsVersion passes a string literal rather than null as its last argument, like the two
     * links above.
     */
    val termsVersion by registerRemoteFeature(
        true,
        "SAMPLECO-4156-4",
        "Is Dynamic Live Refresh Addition Enabled",
        "termsVersion",
        false,
        Flavor.StringFlavor,
        ""
    )

}
