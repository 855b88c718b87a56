/*
 * Represents a feature whose value may come from a server: identity, description and value are
 * read from a wrapped delegate, while flavored values live in the delegate's prefs under
 * remoteKey. Changes to the enabled state and saving go to the delegate and succeed only when it
 * is a ToggleableFeature, otherwise they throw. Being a data class, a copy with a new delegate
 * keeps remoteKey, ignoreRemote and flavor.
 */
package com.dorririx.lib_gating_api

import com.dorririx.lib_gating_api.Flavor.BooleanFlavor
import com.dorririx.lib_gating_api.Flavor.FloatFlavor
import com.dorririx.lib_gating_api.Flavor.IntFlavor
import com.dorririx.lib_gating_api.Flavor.LongFlavor
import com.dorririx.lib_gating_api.Flavor.StringFlavor
import com.russhwolf.settings.Settings

data class RemoteFeatureImpl(
    override val remoteKey: String,
    override val ignoreRemote: Boolean,
    override val flavor: Flavor,
    private val delegate: Feature,
) : MutableFeature, Feature {
    /**
     * Fallback for booleanValue when prefs hold nothing under remoteKey.
     */
    private var localOverride: Boolean = false

    override val isRemoteValueSet: Boolean
        get() = delegate.isEnabled

    /**
     * A feature that ignores remote values runs on its local state alone.
     */
    override val isOverridden: Boolean
        get() = ignoreRemote


    /**
     * String, Int, Float and Long flavors are all stored as strings under remoteKey; a
     * BooleanFlavor throws IllegalStateException, as booleans are set through booleanValue
     * instead.
     */
    override fun updateFlavor(newValue: Flavor) {
        if (newValue is StringFlavor ||
            newValue is IntFlavor ||
            newValue is FloatFlavor ||
            newValue is LongFlavor
        ) {
            prefs.putStringOrEmpty(remoteKey, newValue.value)
        } else if (newValue is BooleanFlavor) {
            throw IllegalStateException()
        }
    }

    override val value: Any?
        get() = delegate.value

    override val uniqueKey: String
        get() = delegate.uniqueKey

    override val description: String
        get() = delegate.description

    override val key: String
        get() = delegate.key

    /**
     * Only a delegate that was toggled (a ToggleableFeature) holds a value to drop; a compile time
     * delegate keeps its value, as the registry's reset expects of features that are not toggled.
     */
    override fun resetValue() {
        (delegate as? ToggleableFeature)?.resetValue()
    }

    override fun saveState() {
        mutate { it.saveState() }
    }

    /**
     * Needs both the delegate's state and, unless remote values are ignored, the stored boolean: a
     * delegate that is enabled, with ignoreRemote false and booleanValue false, gives false.
     */
    override var isEnabled: Boolean
        get() = delegate.isEnabled && (ignoreRemote || booleanValue)
        set(value) {
            mutate { it.isEnabled = value }
        }

    /**
     * Non-boolean flavors always read false and ignore writes.
     */
    override var booleanValue: Boolean
        get() = if (flavor is BooleanFlavor) {
            prefs.getBoolean(remoteKey, localOverride)
        } else false
        set(value) {
            if (flavor is BooleanFlavor) {
                prefs.putBoolean(remoteKey, value)
            }
        }

    override val stringValue: String?
        get() = if (flavor is BooleanFlavor) {
            value as? String
        } else {
            prefs.getStringOrNull(remoteKey)
        }

    override fun getInt(defValue: Int): Int {
        return prefs.readInt(remoteKey, defValue)
    }

    override fun getLong(defValue: Long): Long {
        return prefs.readLong(remoteKey, defValue)
    }

    override fun getFloat(defValue: Float): Float {
        return prefs.readFloat(remoteKey, defValue)
    }

    override val prefs: Settings
        get() = delegate.prefs

    /**
     * Throws IllegalStateException through error when the delegate is not a ToggleableFeature.
     */
    private fun mutate(mutator: (ToggleableFeature) -> Unit) {
        return if (delegate is ToggleableFeature) {
            mutator(delegate)
        } else {
            error("Attempted to mutate compile time value in release mode. Feature: $key + $description")
        }
    }
}
