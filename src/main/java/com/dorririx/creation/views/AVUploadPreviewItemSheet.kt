package com.dorririx.creation.views

import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until sheetState.show() returns, so callers need a coroutine.
 */
internal suspend fun AVUploadPreviewItemSheet(sheetState: ModalBottomSheetState) {
    sheetState.show()
}
