/*
 * Pairs one StickyModel with the composable that renders it, one entry per item.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import app.sticker2.StickyModel

data class LazyActivityItemContent(
    val item: StickyModel,
    val itemContent: @Composable (StickyModel) -> Unit,
)
