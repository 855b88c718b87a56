package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A scheduled stream's tags in one scrolling row of chips, shown only (no add button, taps do
 * nothing).
 */
@Composable
fun HashTagChips(
    items: List<String>,
    backgroundColor: Color,
    textColor: Color
) {
    val chip = ChipItemContent(
        items, null, RoundedCornerShape(50), BorderStroke(1.dp, textColor),
        backgroundColor, {}, textColor
    )
    LazyRow(verticalAlignment = Alignment.CenterVertically) {
        items(items.size) { index -> chip(this, index) }
    }
}
