/*
 * A feature whose enabled state can be changed, saved and reset.
 */
package com.dorririx.lib_gating_api

interface ToggleableFeature: Feature {

    override var isEnabled: Boolean

    fun saveState()

    fun resetValue()
}
