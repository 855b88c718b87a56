/*
 * Wraps a LazyListItemInfo so the snapper's item abstraction reads index, offset and size directly
 * from it.
 */
package com.dorririx.buzz_ui_impl.ui.snapper

import androidx.compose.foundation.lazy.LazyListItemInfo

/**
 * Implementation for [SnapperLayoutItemInfo] which uses Foundation's [LazyListItemInfo].
 */
internal class LazyListSnapperLayoutItemInfo(
    private val lazyListItem: LazyListItemInfo,
) : SnapperLayoutItemInfo() {
    /**
     * The getters read through on every access and cache nothing.
     */
    override val index: Int get() = lazyListItem.index
    override val offset: Int get() = lazyListItem.offset
    override val size: Int get() = lazyListItem.size
}
