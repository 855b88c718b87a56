/*
 * Registers the explore-tab switch and the tab to select first on a PreferenceFeatureRegistry.
 * Unlike the other registries, this constructor also keeps environment as a private property.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

class ExploreTabFeatureFlags(
        private val environment: FeatureEnvironment,
        prefs: SharedPreferences,
        featureHolder: FeatureMapHolder
    ) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * Private Boolean registered under the key exploreTabEnable, which lacks the final d of the
     * property name, with a default of false.
     */
    private val exploreTabEnabled by registerRemoteFeature(true, "APPX-10798", "Explore tab enabled in bottom nav bar", "exploreTabEnable", false, Flavor.BooleanFlavor, defaultValue = false)
    /**
     * String naming the tab selected on first open. Its default is shopTab.
     */
    val defaultSelectedTab: RemoteFeature by registerRemoteFeature(true, "APPX-10798", "Default tab to select on app open initially", "defaultSelectedTab", false, Flavor.StringFlavor, defaultValue = "shopTab")

    /**
     * An empty companion lets code elsewhere declare extensions on
     * ExploreTabFeatureFlags.Companion.
     */
    companion object
}
