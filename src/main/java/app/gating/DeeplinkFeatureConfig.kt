/*
 * Registers a boolean switch and a string-flavored URL for deeplink redirects on a
 * PreferenceFeatureRegistry. Both registrations run, in order, when the instance is constructed.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.common.user.UrlConfig
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

class DeeplinkFeatureConfig constructor(
        environment: FeatureEnvironment,
        prefs: SharedPreferences,
        featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    val deeplinkRedirect by super.registerRemoteFeature(
        true,
        "DORRIRIX-3141-1",
        "Is Deeplink Redirect Enabled",
        "deeplinkRedirect",
        false,
        Flavor.BooleanFlavor,
        false
    )

    /**
     * This last argument is built by concatenating UrlConfig.baseUrl with "redirect?url=". It is
     * evaluated once, during construction, so a later change to baseUrl does not alter what was
     * passed here.
     */
    val redirectUrl by super.registerRemoteFeature(
        true,
        "DORRIRIX-3141-2",
        "Redirect Url for Deeplink",
        "redirectUrl",
        false,
        Flavor.StringFlavor,
        UrlConfig.baseUrl + "redirect?url="
    )
}
