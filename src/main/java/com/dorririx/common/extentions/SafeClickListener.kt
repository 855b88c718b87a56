package com.dorririx.common.extentions

import android.view.View

/**
 * A safe click listener to prevent double clicks.
 *
 * @param defaultInterval The minimum interval in milliseconds between allowed clicks.
 * @param onSafeCLick The action to perform on a safe click.
 */
class SafeClickListener(
    private var defaultInterval: Int,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // Clicks within defaultInterval ms of the last accepted click are dropped and do not reset
        // the timer. For example, with 500, clicks at 1000 and 1400 run once.
        if (currentTime >= lastClickTime && currentTime - lastClickTime < defaultInterval) {
            return
        }
        lastClickTime = currentTime
        onSafeCLick(v)
    }
}
