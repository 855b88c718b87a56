/*
 * Exposes two remote host settings, an on/off flag and an integer bitmask, and combines them into
 * one nullable result. liveHostBitmaskResolved re-reads both public getters on each access, and
 * this class stores neither value.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry.FeatureLookup
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor.BooleanFlavor
import com.dorririx.lib_gating_api.Flavor.IntFlavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

class LiveHostFeatures(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {
    private val liveHostConfigFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-45",
        "Is Live Host Enabled",
        "liveHostConfig",
        false,
        BooleanFlavor,
        false
    )

    private val hostBitmasksVideoFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-46",
        "Host Bitmasks Video",
        "hostBitmasksVideo",
        false,
        IntFlavor,
        -1 // -1 is treated as no bitmask configured
    )

    /**
     * The reference passed to getValue is the public property itself (::liveHostConfig), not the
     * private lookup field.
     */
    val liveHostConfig: RemoteFeature
        get() = liveHostConfigFeature.getValue(this, ::liveHostConfig)

    val hostBitmasksVideo: RemoteFeature
        get() = hostBitmasksVideoFeature.getValue(this, ::hostBitmasksVideo)

    /**
     * Each read calls hostBitmasksVideo.getInt() again, so the resolved getter below can read the
     * bitmask twice.
     */
    private val liveHostBitmask: Int
        get() = hostBitmasksVideo.getInt()

    // Bitmask only when live host is enabled and a bitmask other than -1 is set
    val liveHostBitmaskResolved: Int?
        get() {
            // With the flag on and a bitmask of 6, the result is 6. With the flag off or a bitmask
            // of -1, the result is null, and when the flag is off `&&` skips the bitmask read.
            return if (liveHostConfig.isEnabled && liveHostBitmask != -1) {
                liveHostBitmask
            } else {
                null
            }
        }

    companion object
}
