/*
 * Declares the shop tab's remote settings. Three BooleanFlavor switches cover the tab itself,
 * hiding it and a native variant, and two StringFlavor values hold a URL and peak time slots, each
 * with a null last argument. Every property is a delegate created by registerRemoteFeature from
 * PreferenceFeatureRegistry.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_impl.FeatureMapHolder

class ShopTabFeatures(environment: FeatureEnvironment, prefs: SharedPreferences, featureHolder: FeatureMapHolder)
    : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    val shopTab by registerRemoteFeature(
            true,
            "SAMPLECO-4154-18",
            "Is Shop Tab Enabled",
            "shopTab",
            false,
            Flavor.BooleanFlavor,
            false
    )

    val shopTabUrl by registerRemoteFeature(
            true,
            "SAMPLECO-4154-19",
            "Url for Shop Tab",
            "shopTabUrl",
            false,
            Flavor.StringFlavor,
            null
    )

    /**
     * The peak time slots come as a single string value; this class does not split or parse them.
     */
    val shopTabPeakTimeSlots by registerRemoteFeature(
            true,
            "SAMPLECO-2993",
            "Peak Time Slots for Shop Tab",
            "shopTabPeakTimeSlots",
            false,
            Flavor.StringFlavor,
            null
    )

    /**
     * hideTab is the only registration in this class whose last argument is true; every other
     * boolean here passes false.
     */
    val hideTab by registerRemoteFeature(
        true,
        "SAMPLECO-2993-1",
        "Hide Shop Tab",
        "hideTab",
        false,
        Flavor.BooleanFlavor,
        true
    )

    val shopNativeTab by registerRemoteFeature(
        true,
        "SHOP-4937",
        "Enable Native Shop Tab",
        "shopNativeTab",
        false,
        Flavor.BooleanFlavor,
        false
    )
}
