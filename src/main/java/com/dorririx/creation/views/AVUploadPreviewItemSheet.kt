package com.dorririx.creation.views

import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until sheetState.o() returns, so callers need a coroutine.
 */
internal suspend fun AVUploadPreviewItemSheet(sheetState: ModalBottomSheetState) {
    sheetState.o()
}
