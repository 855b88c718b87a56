/*
 * Turns completed network requests into DebugEvent analytics records while the perf-event gate is
 * on. The gate value and the registry are cached lazily, the analytics DAO is looked up lazily and
 * may be absent, and each passing call builds an ordered field map and inserts one event.
 */
package com.dorririx.injector.network

import analytics.core.EventDao
import app.gating.GatingFeatures
import com.dorririx.common.analytics.DebugEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.NetworkRequestListener

class NetworkAnalyticsLoggerImp : NetworkRequestListener {

    private val analyticsManager: EventDao? by lazy {
        CommonComponentHolder.dependenciesProvider?.invoke()?.analyticsManager
    }

    private val networkFeatureRegistry: GatingFeatures by lazy {
        FeatureRegistriesComponentHolder.component.gatingFeatures
    }

    /**
     * Cached at the first request, so toggling the gate later has no effect on this instance.
     */
    private val loggingEnabled: Boolean by lazy {
        networkFeatureRegistry.isPerfEventEnable.isEnabled
    }

    override fun onRequestComplete(
        url: String,
        method: String,
        latency: Long,
        protocol: String?,
        status: Int?,
        quickClientEnabled: Boolean
    ) {
        if (!loggingEnabled) {
            return
        }
        val hashMap: LinkedHashMap<String, String> = LinkedHashMap()
        // A null status or protocol is stored as the text "null" through toString.
        hashMap["status"] = status.toString()
        hashMap["url"] = url
        hashMap["method"] = method
        hashMap["protocol"] = protocol.toString()
        hashMap["latency"] = latency.toString()
        hashMap["quic_enabled"] = quickClientEnabled.toString()

        // Any URL containing "shop", such as ".../shop/items", is tagged "copona"; every other URL
        // is tagged "live_consumption".
        val eventType = if (url.contains("shop")) {
            "copona"
        } else "live_consumption"
        val event = DebugEvent(eventType, "network_pref", null, null, null, hashMap)
        // Skipped silently when the dependencies provider or its analytics manager is missing.
        analyticsManager?.insertEvent(event)
   }
}
