package app.gating

import android.content.SharedPreferences
import com.dorririx.lib_gating_api.BaseRegistry.FeatureLookup
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.Flavor.BooleanFlavor
import com.dorririx.lib_gating_api.Flavor.LongFlavor
import com.dorririx.lib_gating_api.PreferenceFeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import com.dorririx.lib_gating_impl.FeatureMapHolder

/**
 * Flags of the live stream screens. The remote keys are those LiveConfigGatingMapper writes from
 * the app-init live config.
 */
class LiveFeatureGates(
    environment: FeatureEnvironment,
    prefs: SharedPreferences,
    featureHolder: FeatureMapHolder
) : PreferenceFeatureRegistry(environment, prefs, featureHolder) {

    private val pipEnabledFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-47",
        "Is Picture in Picture Enabled for Live",
        "pipEnabled",
        false,
        BooleanFlavor,
        false
    )

    private val liveRevampV1Feature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-48",
        "Is Live Revamp V1 Enabled",
        "liveRevampV1",
        false,
        BooleanFlavor,
        false
    )

    private val heartbeatIntervalFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-49",
        "Live Heartbeat Refresh Interval in ms",
        "heartbeatRIMs",
        false,
        LongFlavor,
        10000L
    )

    private val topAttendeeIntervalFeature: FeatureLookup = registerRemoteFeature(
        true,
        "DORRIRIX-4154-50",
        "Live Top Attendee Refresh Interval in ms",
        "topAttendeeRIMs",
        false,
        LongFlavor,
        30000L
    )

    val pipEnabled: RemoteFeature
        get() = pipEnabledFeature.getValue(this, ::pipEnabled)

    val liveRevampV1: RemoteFeature
        get() = liveRevampV1Feature.getValue(this, ::liveRevampV1)

    val heartbeatInterval: RemoteFeature
        get() = heartbeatIntervalFeature.getValue(this, ::heartbeatInterval)

    val topAttendeeInterval: RemoteFeature
        get() = topAttendeeIntervalFeature.getValue(this, ::topAttendeeInterval)

    /** Milliseconds between view-count heartbeats. */
    fun getDelayLong(): Long = heartbeatInterval.getLong()

    /** Milliseconds between top-fan polls. */
    fun getIntervalLong(): Long = topAttendeeInterval.getLong()

    companion object
}
