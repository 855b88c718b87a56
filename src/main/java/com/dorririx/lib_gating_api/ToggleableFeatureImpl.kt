package com.dorririx.lib_gating_api

class ToggleableFeatureImpl(private val feature: Feature):
    ToggleableFeature,
    Feature by feature {

    /**
     * Captured once at construction; used only when prefs hold nothing under key.
     */
    private var enabledState = feature.isEnabled

    /**
     * Writes the wrapped feature's state, replacing any value set through setEnabled.
     */
    override fun saveState() {
        prefs.putBoolean(
            key,
            feature.isEnabled
        )
    }

    /**
     * Drops a value set through isEnabled by writing the wrapped feature's state back.
     */
    override fun resetValue() {
        saveState()
    }

    override var isEnabled: Boolean
        get() = prefs.getBoolean(
            key, enabledState
        )
        set(value) {
            prefs.putBoolean(key, value)
        }
}
