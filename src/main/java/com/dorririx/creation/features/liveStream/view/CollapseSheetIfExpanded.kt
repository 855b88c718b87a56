/*
 * Collapses a bottom sheet only when it is currently expanded, so a collapsed sheet is left alone.
 */
package com.dorririx.creation.features.liveStream.view

import androidx.compose.material.BottomSheetState

internal suspend fun collapseSheetIfExpanded(sheetState: BottomSheetState) {
    if (sheetState.isExpanded) {
        sheetState.collapse()
    }
}
