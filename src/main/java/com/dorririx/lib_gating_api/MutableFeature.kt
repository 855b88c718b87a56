/*
 * A remote feature whose flavor, enabled state and boolean value can be changed.
 */
package com.dorririx.lib_gating_api

interface MutableFeature: RemoteFeature, ToggleableFeature {

    val flavor: Flavor

    val ignoreRemote: Boolean

    override val stringValue: String?

    override var booleanValue: Boolean

    fun updateFlavor(newValue: Flavor)
}
