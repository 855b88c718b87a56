/*
 * Checkbox change handler that ignores the reported checked value and calls toggleEvent for its
 * stored event, so the outcome depends only on toggleEvent and the current list.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

@Suppress("RedundantUnitExpression", "UnusedPrivateMember")
private class FilterCheckboxToggle(
    private val event: String,
    private val selectedEvent: SnapshotStateList<String>,
) : (Boolean) -> Unit {
    override operator fun invoke(checked: Boolean) { toggleEvent(event, selectedEvent) }
}
