package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.Feature
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Local flags of the live comment storage (the Firestore session store): whether it is used,
 * whether comments show only once approved (else pending ones too), and its two variants (alt,
 * both) that lift the cap on the
 * earlier comments read when a stream opens.
 */
class StorageFeatures(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    private val enabledFlag: Feature by registerLocalFeature(true, "DORRIRIX-STORAGE-1", "Is live comment storage enabled", true)

    private val visibilityFlag: Feature by registerLocalFeature(false, "DORRIRIX-STORAGE-2", "Show live comments only once approved", false)

    private val altFlag: Feature by registerLocalFeature(false, "DORRIRIX-STORAGE-3", "Live comment storage alt variant", false)

    private val bothFlag: Feature by registerLocalFeature(false, "DORRIRIX-STORAGE-4", "Live comment storage both variants", false)

    fun enabledGate(): Feature = enabledFlag

    fun visibilityGate(): Feature = visibilityFlag

    fun altGate(): Feature = altFlag

    fun bothGate(): Feature = bothFlag
}
