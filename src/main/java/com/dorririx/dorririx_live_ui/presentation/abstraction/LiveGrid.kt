package com.dorririx.dorririx_live_ui.presentation.abstraction

import kotlinx.coroutines.CoroutineScope
import kq.HostItem

/** The multi-host grid as its presenter and tiles drive it: hosts in and out, their order, its surfaces. */
interface LiveGrid {
    var streamController: StreamController?
    var coroutineScope: CoroutineScope?

    fun addItem(item: HostItem)

    fun removeItem(item: HostItem)

    /** The hosts' RTC ids in the order the grid shows them. */
    fun setLayoutOrder(order: List<Int>)

    fun pauseSurface() {}

    fun resumeSurface() {}
}
