package com.dorririx.common.utils

import androidx.fragment.app.FragmentManager

/**
 * Whether a fragment manager may still be acted on: its state is not yet saved and it is not
 * destroyed (a transaction would throw otherwise).
 */
object FragmentStateChecker {
    fun check(fragmentManager: FragmentManager): Boolean = !fragmentManager.isStateSaved && !fragmentManager.isDestroyed
}
