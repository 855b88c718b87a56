package com.dorririx.lib_gating_api

// Fixed copy of a remote feature's current state.
class FeatureSnapshot(feature: Feature) : Feature {
    /**
     * Only a RemoteFeatureImpl may be passed; anything else throws ClassCastException.
     */
    override val isEnabled = (feature as RemoteFeatureImpl).isRemoteValueSet
    override val key = feature.key
    override val description = feature.description
    override val uniqueKey: String = feature.uniqueKey
    override val value: Any? = feature.value
    override val prefs = feature.prefs
}
