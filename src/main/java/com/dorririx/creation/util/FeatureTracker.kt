package com.dorririx.creation.util

/** Which creation features (by id, e.g. 20 the camera's filter swipe) were used in this run. */
class FeatureTracker private constructor() {
    private val used = HashMap<Int, Boolean>()

    fun record(featureId: Int, value: Boolean) {
        used[featureId] = value
    }

    companion object {
        private val instance = FeatureTracker()

        @JvmStatic
        fun get(): FeatureTracker = instance
    }
}
