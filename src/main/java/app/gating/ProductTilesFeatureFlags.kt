/*
 * Registers the product-tile switch and its initial delay as private remote features on a
 * PreferenceFeatureRegistry.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Feature flags related to Product tiles
 */
class ProductTilesFeatureFlags(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * Boolean switch under the key productTiles, with a default of false.
     */
    private val productTiles by registerRemoteFeature(true, "APPX-4154-41", "Are Product Tiles Enabled", "productTiles", false, Flavor.BooleanFlavor, defaultValue = false)
    /**
     * Long-flavored delay whose default of 3000L is nonzero, unlike the 0L defaults of the ad
     * timings.
     */
    private val initialDelayMs by registerRemoteFeature(true, "APPX-4154-42", "Product Tiles Initial Delay", "initialDelayMs", false, Flavor.LongFlavor, defaultValue = 3000L)

    /**
     * An empty companion lets code elsewhere declare extensions on
     * ProductTilesFeatureFlags.Companion.
     */
    companion object
}
