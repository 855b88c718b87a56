/*
 * Click handler with no arguments that calls toggleEvent with its stored event name and the shared
 * selection list.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

@Suppress("RedundantUnitExpression", "UnusedPrivateMember")
private class FilterEventToggle(
    private val event: String,
    private val selectedEvent: SnapshotStateList<String>,
) : () -> Unit {
    override operator fun invoke() { toggleEvent(event, selectedEvent) }
}
