/*
 * Opens a modal bottom sheet from a no-argument callback. show() suspends, so it is launched in
 * the supplied coroutine scope.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SheetOpenAction(
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : Function0<Unit> {
    override fun invoke(): Unit {
       coroutineScope.launch { sheetState.show() }
    }
}
