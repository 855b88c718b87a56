/*
 * Declares the remotely gated settings of an app init worker: an enable switch plus one-time,
 * repeat and retry delays in milliseconds. Each is a property delegated to whatever
 * registerRemoteFeature returns. The delay values match the analytics worker registry, but the
 * constants are private to this class, so changing them here leaves the analytics defaults
 * unchanged.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_impl.FeatureMapHolder
import java.util.concurrent.TimeUnit

class AppInitWorkerFeatures(environment: FeatureEnvironment, prefs: SharedPreferences, featureHolder: FeatureMapHolder)
    : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    val appInitWorkManager by registerRemoteFeature(
            true,
            "SAMPLECO-4154-31",
            "Is App Init Worker Enabled",
            "appInitWorkManager",
            false,
            Flavor.BooleanFlavor,
            false
    )

    /**
     * Registered with LongFlavor, with ONE_TIME_DELAY_MILLIS (120,000 ms) as its last argument.
     */
    val oneTimeDelay by registerRemoteFeature(
            true,
            "SAMPLECO-4154-32",
            "App Init Worker One Time Delay",
            "oneTimeDelay",
            false,
            Flavor.LongFlavor,
            ONE_TIME_DELAY_MILLIS
    )

    val repeatDelay by registerRemoteFeature(
            true,
            "SAMPLECO-4154-33",
            "App Init Worker Repeat Delay",
            "repeatDelay",
            false,
            Flavor.LongFlavor,
            REPEAT_DELAY_MILLIS
    )

    val retryDelay by registerRemoteFeature(
            true,
            "SAMPLECO-4154-34",
            "App Init Worker Retry Delay",
            "retryDelay",
            false,
            Flavor.LongFlavor,
            RETRY_DELAY_MILLIS
    )

    companion object {
        // Default scheduling delays for the app init worker
        private val ONE_TIME_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(2)
        // REPEAT_DELAY_MILLIS is 5 hours, or 18,000,000 ms, and RETRY_DELAY_MILLIS is 30 minutes,
        // or 1,800,000 ms.
        private val REPEAT_DELAY_MILLIS = TimeUnit.HOURS.toMillis(5)
        private val RETRY_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(30)
    }

}
