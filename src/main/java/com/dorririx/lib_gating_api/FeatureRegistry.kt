/*
 * Keeps features in FeatureMapHolder's map and changes them by swapping entries: setMutableFeature
 * wraps the stored feature in a toggleable form, runs a block on the wrapper and stores it under
 * the same key. updateRemoteFeature uses that path to apply a server value to a MutableFeature,
 * through updateFlavor or, for booleans, through booleanValue.
 */
package com.dorririx.lib_gating_api

import com.dorririx.lib_gating_api.Flavor.BooleanFlavor
import com.dorririx.lib_gating_api.Flavor.FloatFlavor
import com.dorririx.lib_gating_api.Flavor.IntFlavor
import com.dorririx.lib_gating_api.Flavor.LongFlavor
import com.dorririx.lib_gating_api.Flavor.StringFlavor
import com.dorririx.lib_gating_impl.FeatureMapHolder

open class FeatureRegistry internal constructor(
    private val environment: FeatureEnvironment,
    private val featureObservers: FeatureObserverHub,
    private val featureHolder: FeatureMapHolder
) {
    fun getFeatureHolder() = featureHolder

    fun setMutableFeature(uniqueKey: String, block: ToggleableFeature.() -> Unit) {
        // An unknown key does nothing: the block never runs and the map is left as it is.
        val feature = featureHolder.features[uniqueKey] ?: return
        val features = featureHolder.features
        // Remote features keep their settings but get a mutable copy of their delegate's current state.
        val newFeature: ToggleableFeature = if (feature is RemoteFeatureImpl) {
            feature.copy(
                delegate = ToggleableFeatureImpl(FeatureSnapshot(feature)),
            )
        } else {
            ToggleableFeatureImpl(feature)
        }
        // The block runs before the store, and a block that returns early still has its wrapper
        // stored.
        newFeature.block()
        features[uniqueKey] = newFeature
    }

    internal fun updateRemoteFeature(remoteKey: String, flavor: Flavor) {
        setMutableFeature(remoteKey) {
            if (this !is MutableFeature) return@setMutableFeature
            if (this.ignoreRemote) return@setMutableFeature
            // Equal string forms write nothing; with a boolean flavor, stringValue is the
            // delegate's value read as a String.
            if (this.stringValue != flavor.value) {
                if (flavor is StringFlavor) {
                    this.updateFlavor(flavor)
                } else if (flavor is IntFlavor) {
                    this.updateFlavor(flavor)
                } else if (flavor is LongFlavor) {
                    this.updateFlavor(flavor)
                } else if (flavor is FloatFlavor) {
                    this.updateFlavor(flavor)
                } else if (flavor is BooleanFlavor) {
                    // Of these branches, only the boolean one notifies featureObservers.
                    this.booleanValue = BooleanFlavor.boolValue
                    featureObservers.notifyFeatureChanged(this)
                }
            }
            getFeatureHolder().features[this.uniqueKey] = this
        }
    }

    companion object {
        fun create(
            environment: FeatureEnvironment,
            featureObservers: FeatureObserverHub,
            featureHolder: FeatureMapHolder
        ): FeatureRegistry = FeatureRegistry(environment, featureObservers, featureHolder)
    }
}
