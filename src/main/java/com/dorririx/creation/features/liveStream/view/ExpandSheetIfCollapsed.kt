/*
 * Expands a bottom sheet only when it is currently collapsed, skipping any other state.
 */
package com.dorririx.creation.features.liveStream.view

import androidx.compose.material.BottomSheetState

internal suspend fun expandSheetIfCollapsed(sheetState: BottomSheetState) {
    if (sheetState.isCollapsed) {
        sheetState.expand()
    }
}
