/*
 * Starts collapseSheetIfExpanded in a new coroutine on the receiver scope, so non-suspending
 * callers can trigger it without waiting.
 */
package com.dorririx.creation.features.liveStream.view

import androidx.compose.material.BottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.collapseSheetInScope(sheetState: BottomSheetState) {
    launch {
        collapseSheetIfExpanded(sheetState)
    }
}
