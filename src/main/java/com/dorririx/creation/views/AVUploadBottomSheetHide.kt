package com.dorririx.creation.views

import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until sheetState.j() returns, so callers need a coroutine.
 */
internal suspend fun AVUploadBottomSheetHide(sheetState: ModalBottomSheetState) {
    sheetState.j()
}
