package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Leading spacer shown before the first tile when the row is end-aligned.
internal fun ProductListViewSpacerItemContent(
    productTileSpacer: Float,
): @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.width(productTileSpacer.dp))
}
