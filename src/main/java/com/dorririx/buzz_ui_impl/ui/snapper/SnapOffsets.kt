package com.dorririx.buzz_ui_impl.ui.snapper

/**
 * Each function returns a target position for an item's start. Center with viewport 0..1000 and
 * item size 200 gives 0 + (1000-200)/2 = 400.
 */
object SnapOffsets {
    /**
     * Snapping the item's start to the start of the layout.
     */
    val Start: (SnapperLayoutInfo, SnapperLayoutItemInfo) -> Int = { layout, _ ->
        layout.viewportStartOffset
    }

    /**
     * Snapping the item to the center of the layout.
     */
    val Center: (SnapperLayoutInfo, SnapperLayoutItemInfo) -> Int =
        { layout, item ->
            layout.viewportStartOffset +
                    (layout.viewportEndOffset - layout.viewportStartOffset - item.size) / 2
        }

    /**
     * Snapping the item to the end of the layout.
     */
    private val End: (SnapperLayoutInfo, SnapperLayoutItemInfo) -> Int =
        { layout, item ->
            layout.viewportEndOffset - item.size
        }
}
