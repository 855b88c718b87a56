/*
 * Default Boolean? provider whose invoke always returns null.
 */
package com.dorririx.buzz_ui_impl.ui.view

internal object ProductListViewLocalAnimationComposition1 : () -> Boolean? {
    override fun invoke(): Boolean? {
        return null
    }
}
