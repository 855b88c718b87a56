/*
 * Sends a remote feature's enabled state to the observer registered under its remote key. Features
 * with no observer under that key are ignored.
 */
package com.dorririx.lib_gating_api

class FeatureObserverHub(private val observers: Map<String, FeatureObserver>) {

    fun notifyFeatureChanged(feature: RemoteFeature) {
        // Observers are matched by remote key, not by unique key.
        val observer = observers[feature.remoteKey] ?: return
        if (feature.isEnabled) observer.onEnabled() else observer.onDisabled()
    }

    class Builder {
        private val observers = mutableMapOf<String, FeatureObserver>()


        fun build(): FeatureObserverHub = FeatureObserverHub(observers)
    }

    interface FeatureObserver {
        fun onEnabled()
        fun onDisabled()
    }
}
