package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The chosen tags in one scrolling row of chips, ending in an add button. A chip reports its
 * index to [onItemClick].
 */
@Composable
fun ChipPreviewLazyRow(
    items: List<String>,
    textColor: Color,
    backgroundColor: Color,
    onItemClick: ((Int) -> Unit)?,
    onAddTagClick: () -> Unit,
    trailingIcon: @Composable () -> Unit = {}
) {
    val chip = ChipItemContent(
        items, onItemClick, RoundedCornerShape(50), BorderStroke(1.dp, textColor),
        backgroundColor, trailingIcon, textColor
    )
    // Tags may repeat, so a chip is keyed by its place in the row.
    LazyRow(verticalAlignment = Alignment.CenterVertically) {
        items(
            items.size,
            key = ItemKeyAdapter({ index, _ -> index }, items),
            contentType = ItemContentTypeAdapter(items)
        ) { index -> chip(this, index) }
        item {
            IconButton(onClick = onAddTagClick) {
                Icon(Icons.Filled.Add, contentDescription = "Add tag", tint = textColor)
            }
        }
    }
}

/**
 * A hint in place of empty content: an add icon and [text], both in [iconTint].
 */
@Composable
fun PlaceHolderHintView(text: String, iconTint: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Add, contentDescription = null, tint = iconTint)
        Text(text = text, color = iconTint)
    }
}
