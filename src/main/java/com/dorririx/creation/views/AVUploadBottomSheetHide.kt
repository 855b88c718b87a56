package com.dorririx.creation.views

import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until sheetState.hide() returns, so callers need a coroutine.
 */
internal suspend fun AVUploadBottomSheetHide(sheetState: ModalBottomSheetState) {
    sheetState.hide()
}
