package com.dorririx.lib_analytics_viewer_impl.ui.jsonViewer

/**
 * How the JSON tree opens: everything expanded, everything collapsed, or only the root expanded.
 */
enum class TreeState {
    EXPANDED,
    COLLAPSED,
    FIRST_ITEM_EXPANDED,
}
