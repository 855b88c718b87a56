/*
 * Bundles a bottom sheet's header text, finalize text, dismiss callback and peek height, which
 * defaults to ten spacing units.
 */
package com.dorririx.creation.presentation.compose.pages

import androidx.compose.ui.unit.Dp
import dimens.Dimens

data class BottomSheetCompositionLocal(
    val headerText: String = "Select options",
    val selectionFinalizationText: String = "Done",
    val onDismissListener: () -> Unit = {},
    val sheetPeekHeight: Dp = Dimens.spacing() * 10
)
