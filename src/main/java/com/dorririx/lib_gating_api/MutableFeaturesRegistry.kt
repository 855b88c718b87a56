/*
 * Extends FeatureRegistry with calls that list every stored feature, reset the toggleable ones and
 * set a feature's enabled state or flavor by unique key; each setter goes through
 * setMutableFeature, so an unknown key is ignored.
 */
package com.dorririx.lib_gating_api

import com.dorririx.lib_gating_impl.FeatureMapHolder

open class MutableFeaturesRegistry private constructor(
    environment: FeatureEnvironment,
    featureObservers: FeatureObserverHub,
    featureHolder: FeatureMapHolder
) : FeatureRegistry(environment, featureObservers, featureHolder) {

    open fun getAllFeatures(): Collection<Feature> {
        return getFeatureHolder().features.values
    }

    /**
     * Only entries that are ToggleableFeature instances are reset; others keep their values.
     */
    open fun resetAllFeatures() {
        getFeatureHolder()
            .features.values
            .filterIsInstance<ToggleableFeature>()
            .forEach {
                it.resetValue()
            }
    }

    fun updateBoolFeature(uniqueKey: String, enabledLocally: Boolean) {
        setMutableFeature(uniqueKey) {
            isEnabled = enabledLocally
        }
    }

    fun updateStringFeature(uniqueKey: String, newValue: Flavor) {
        setMutableFeature(uniqueKey) {
            // Non-MutableFeature wrappers are skipped, yet setMutableFeature still stores them
            // back.
            if (this !is MutableFeature) return@setMutableFeature
            this.updateFlavor(newValue)
        }
    }

    companion object {
        fun create(
            environment: FeatureEnvironment,
            featureObservers: FeatureObserverHub,
            featureHolder: FeatureMapHolder
        ): MutableFeaturesRegistry = MutableFeaturesRegistry(environment, featureObservers, featureHolder)
    }
}
