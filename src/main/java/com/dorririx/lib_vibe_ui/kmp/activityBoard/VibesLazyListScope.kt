/*
 * Lets callers supply the board's items with the composable that draws each.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import app.sticker2.StickyModel

interface VibesLazyListScope {
    fun addItems(
        items: List<StickyModel>,
        itemContent: @Composable (StickyModel) -> Unit,
    )
}
