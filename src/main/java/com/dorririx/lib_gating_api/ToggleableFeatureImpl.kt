package com.dorririx.lib_gating_api

class ToggleableFeatureImpl(private val feature: Feature):
    ToggleableFeature,
    Feature by feature {

    /**
     * Captured once at construction; used only when prefs hold nothing under key.
     */
    private var enabledState = feature.isEnabled()

    /**
     * Writes the wrapped feature's state, replacing any value set through setEnabled.
     */
    override fun saveState() {
        prefs.putBoolean(
            key,
            feature.isEnabled()
        )
    }

    override fun isEnabled(): Boolean {
        return prefs.getBoolean(
            key, enabledState
        )
    }

    override fun setEnabled(value: Boolean) {
        prefs.putBoolean(key, value)
    }

    /**
     * Drops the stored state, so isEnabled reads the wrapped feature's state again.
     */
    override fun resetValue() {
        prefs.remove(key)
    }
}
