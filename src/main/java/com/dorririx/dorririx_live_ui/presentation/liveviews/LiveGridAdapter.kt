package com.dorririx.dorririx_live_ui.presentation.liveviews

import android.view.ViewGroup
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGrid
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGridView
import kq.HostItem
import th.HostEntry

/**
 * The hosts of a multi-host grid and their tiles: [viewGenerator] makes a host's tile from its RTC
 * id, [mode] is handed to each tile (1 the stream's host, 2 a co-host). A change of the hosts or of
 * their order builds the grid's tiles again.
 */
class LiveGridAdapter(
    private val viewGenerator: (Int?) -> LiveGridItemBaseView,
    private val mode: Int
) {
    private val items = ArrayList<HostItem>()
    private val holders = HashMap<Int, LiveGridItemHolder>()
    private var gridView: LiveGridView? = null
    private var liveGrid: LiveGrid? = null
    private var localUid = -1

    fun itemCount(): Int = items.size

    fun hostItems(): List<HostItem> = ArrayList(items)

    fun createHolder(position: Int, parent: ViewGroup): LiveGridItemHolder =
        LiveGridItemHolder(viewGenerator(items[position].uid)).also { holders[position] = it }

    fun attachTo(gridView: LiveGridView) {
        this.gridView = gridView
    }

    fun onAttached(liveGrid: LiveGrid) {
        this.liveGrid = liveGrid
    }

    fun bindHolder(holder: LiveGridItemHolder, position: Int) {
        val view = holder.view() as? LiveGridItemBaseView ?: return
        view.selfRtcId = localUid
        view.streamController = liveGrid?.streamController
        view.coroutineScope = liveGrid?.coroutineScope
        view.bindItem(items[position], RENDER_MODE_HIDDEN, position, items.size, liveGrid, mode)
    }

    fun setLocalUid(uid: Int) {
        localUid = uid
    }

    fun replaceItems(newItems: List<HostItem>) {
        items.clear()
        items.addAll(newItems.distinctBy { it.uid })
        gridView?.reload()
    }

    /** The grid's hosts from the co-host repository's entries, in their order. */
    fun submitList(hosts: List<HostEntry>) {
        replaceItems(hosts.map { HostItem(it.rtcId) })
    }

    fun addItem(item: HostItem) {
        if (items.none { it.uid == item.uid }) {
            items.add(item)
            gridView?.reload()
        }
    }

    fun removeItem(item: HostItem) {
        if (items.removeAll { it.uid == item.uid }) gridView?.reload()
    }

    /** Orders the hosts as [order] lists their RTC ids; hosts it doesn't list follow, as they were. */
    fun setLayoutOrder(order: List<Int>) {
        val sorted = items.sortedBy { item -> order.indexOf(item.uid).let { if (it < 0) Int.MAX_VALUE else it } }
        if (sorted != items) {
            items.clear()
            items.addAll(sorted)
            gridView?.reload()
        }
    }

    /** Binds the tile of [uid] again (its host's details changed). */
    fun updateHost(uid: Int) {
        val position = items.indexOfFirst { it.uid == uid }
        holders[position]?.let { bindHolder(it, position) }
    }

    /** The grid took its tiles down: the adapter lets go of them. */
    fun pause() {
        holders.clear()
    }

    private companion object {
        /** The video fills its tile, cropped to keep its aspect. */
        const val RENDER_MODE_HIDDEN = 1
    }
}
