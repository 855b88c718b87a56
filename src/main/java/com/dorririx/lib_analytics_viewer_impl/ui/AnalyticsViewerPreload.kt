/*
 * Appends the result of getEventTypes to the selection list without clearing entries already in
 * it.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

private fun preloadEventTypes(selectedEventList: SnapshotStateList<String>) {
    selectedEventList.addAll(getEventTypes())
}
