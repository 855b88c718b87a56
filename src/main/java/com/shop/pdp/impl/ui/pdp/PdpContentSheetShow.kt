/*
 * Suspending helper that shows the modal bottom sheet; call it from a coroutine.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.material.ModalBottomSheetState

internal suspend fun pdpContentSheetShow(sheetState: ModalBottomSheetState) {
  sheetState.show()
}
