/*
 * Reports each network call as an analytics event, but only when the network logging feature flag
 * is on. The analytics manager, the feature registry and the flag value are each resolved lazily
 * on first use. The flag is therefore read once, and later changes to it are not seen by this
 * instance.
 */
package com.dorririx.common.network

import analytics.AnalyticsManager
import com.dorririx.common.analytics.AnalyticsEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import featureflags.NetworkFeatureRegistry

internal class NetworkAnalyticsLoggerImp : NetworkLogger {

    /**
     * This is null when the component provider or its result is null; events are then built but
     * dropped silently.
     */
    private val analyticsManager: AnalyticsManager? by lazy {
        CommonComponentHolder.componentProvider()?.invoke()?.analyticsManager()
    }

    private val networkFeatReg: NetworkFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.component().networkFeatureRegistry()
    }

    private val isLoggingEnabled: Boolean by lazy {
        networkFeatReg.loggingFeature().isEnabled()
    }

    override fun logNetworkCall(
        url: String,
        method: String,
        latency: Long,
        protocol: String?,
        status: Int?,
        quickClientEnabled: Boolean
    ) {
        // The flag is checked before the map is built, so disabled logging allocates nothing.
        if (!isLoggingEnabled) return

        val eventData = mutableMapOf<String, String>().apply {
            // A null status or protocol becomes the text "null" through toString, so a call
            // without a status logs status="null".
            put("status", status.toString())
            put("url", url)
            put("method", method)
            put("protocol", protocol.toString())
            put("latency", latency.toString())
            put("quic_enabled", quickClientEnabled.toString())
        }

        val event = AnalyticsEvent(
            "live_consumption",
            "network_pref",
            null,
            null,
            null,
            eventData
        )

        analyticsManager?.logEvent(event)
    }
}
