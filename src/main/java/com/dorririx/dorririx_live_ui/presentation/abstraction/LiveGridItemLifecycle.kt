package com.dorririx.dorririx_live_ui.presentation.abstraction

import kotlinx.coroutines.CoroutineScope

/** A part of the grid that runs its work in the grid's scope and cleans up with it. */
interface LiveGridItemLifecycle {
    var coroutineScope: CoroutineScope?

    fun onCleanup() {}
}
