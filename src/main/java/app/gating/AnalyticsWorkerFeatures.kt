/*
 * Declares six remotely gated settings for an analytics worker as delegated properties: an on/off
 * switch, three Long delays in milliseconds, an endpoint string and a separate hlsLoaderEvents
 * boolean. Each delegate comes from registerRemoteFeature, inherited from
 * PreferenceFeatureRegistry, which this class builds from the injected environment,
 * SharedPreferences and FeatureMapHolder. The delegate expressions run when the object is
 * constructed, in declaration order.
 */
package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_impl.FeatureMapHolder
import java.util.concurrent.TimeUnit

class AnalyticsWorkerFeatures(environment: FeatureEnvironment, prefs: SharedPreferences, featureHolder: FeatureMapHolder)
    : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    /**
     * Registered with BooleanFlavor and a false last argument; in every registration here the last
     * argument has the type its Flavor names.
     */
    val analytics by registerRemoteFeature(
            true,
            "SAMPLECO-4154-49",
            "Is Analytics Worker Enabled",
            "analytics",
            false,
            Flavor.BooleanFlavor,
            false
    )

    /**
     * The last argument is TimeUnit.MINUTES.toMillis(2), which is 120,000 ms.
     */
    val analyticsOneTimeDelay by registerRemoteFeature(
            true,
            "SAMPLECO-4154-50",
            "Analytics Worker One Time Delay",
            "analyticsOneTimeDelay",
            false,
            Flavor.LongFlavor,
            ANALYTICS_ONE_TIME_DELAY_MILLIS
    )

    val analyticsRepeatingDelay by registerRemoteFeature(
            true,
            "SAMPLECO-4154-51",
            "Analytics Worker Repeat Delay",
            "analyticsRepeatingDelay",
            false,
            Flavor.LongFlavor,
            ANALYTICS_REPEAT_DELAY_MILLIS
    )

    val analyticsRetryDelay by registerRemoteFeature(
            true,
            "SAMPLECO-4154-52",
            "Analytics Worker Retry Delay",
            "analyticsRetryDelay",
            false,
            Flavor.LongFlavor,
            ANALYTICS_RETRY_DELAY_MILLIS
    )

    /**
     * This is the only registration in this class whose last argument is null.
     */
    val analyticsEndPoint by registerRemoteFeature(
            true,
            "SAMPLECO-4154-53",
            "Analytics EndPoint",
            "analyticsEndPoint",
            false,
            Flavor.StringFlavor,
            null
    )

    val hlsLoaderEvents by registerRemoteFeature(
            true,
            "SAMPLECO-6867",
            "Hls Loader Event",
            "hlsLoaderEvent",
            false,
            Flavor.BooleanFlavor,
            false
    )

    companion object {
        // Default scheduling delays for the analytics worker
        private val ANALYTICS_ONE_TIME_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(2)
        // TimeUnit.HOURS.toMillis(5) gives 18,000,000 ms and TimeUnit.MINUTES.toMillis(30) gives
        // 1,800,000 ms; these private vals are computed once when the companion object is
        // initialised.
        private val ANALYTICS_REPEAT_DELAY_MILLIS = TimeUnit.HOURS.toMillis(5)
        private val ANALYTICS_RETRY_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(30)
    }
}
