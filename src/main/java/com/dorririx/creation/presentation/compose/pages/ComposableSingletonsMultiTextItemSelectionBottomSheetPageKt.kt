/*
 * Keeps two preview composables as mutable static properties. The first renders
 * MultiTextSelectionListPage with a long list of largely repeated labels, initiallySelectedList 2
 * and 3, and an empty callback. The second wraps the first in MaterialTheme.
 */
package com.dorririx.creation.presentation.compose.pages

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Holds the composable lambdas with sample content for the multi text item selection bottom sheet page.
 */
class ComposableSingletonsMultiTextItemSelectionBottomSheetPageKt {
  companion object {
    @JvmStatic var previewWithTextItems: @Composable () -> Unit = {
      MultiTextSelectionListPage(
        listOf("text a", "text b", "text c", "text d", "text d", "text d", "text d", "text d", "text d", "text d", "text d", "text d", "text d", "text d", "text d",  "text d", "text d", "text d", "text d", "text d", "text d", "text d", "text d", "text d",  "text e"),
        initiallySelectedList = listOf(2,3)
      ) {}
    }
    /**
     * The property is read only when this lambda composes, so reassigning previewWithTextItems
     * changes what this renders.
     */
    @JvmStatic var previewWithButton: @Composable () -> Unit = {
      MaterialTheme(content = previewWithTextItems)
    }
  }
}
