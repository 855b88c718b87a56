/*
 * Pairs an on/off flag for loader text with the text itself, keyed loaderText. Only the text has a
 * public getter, and it returns its lookup's RemoteFeature on every read.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor.BooleanFlavor
import com.dorririx.lib_gating_api.Flavor.StringFlavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

class LoaderTextFeatures(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {
    private val loaderTextFlag = registerRemoteFeature(
        true,
        "ROPOSOAPP-3970",
        "Is Loader Text Enabled",
        "isLoaderTextEnabled",
        false,
        BooleanFlavor,
        false
    )

    /**
     * This lookup passes an empty string as its last argument, not the null that most text lookups
     * here use.
     */
    private val loaderTextGeoFeature = registerRemoteFeature(
        true,
        "ROPOSOAPP-3970-1",
        "Loader Text based on Geo",
        "loaderText",
        false,
        StringFlavor,
        ""
    )

    /**
     * The reference given is ::loaderText, the public property, not the private lookup field.
     */
    val loaderText: RemoteFeature
        get() = loaderTextGeoFeature.getValue(this, ::loaderText)
}
