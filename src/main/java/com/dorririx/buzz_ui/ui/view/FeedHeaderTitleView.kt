/*
 * Shows a header as a column of white text: the optional subtitle at 16sp above the optional title
 * at 24sp, and skips whichever is null.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import im.FeedHeaderData

@Composable
fun FeedHeaderTitleView(viewData: FeedHeaderData, modifier: Modifier) {
    Column(modifier = modifier) {
        // The subtitle comes first, so it sits above the larger title; when both are null the
        // column is left empty.
        viewData.subtitle?.let {
            Text(text = it, modifier = Modifier, color = Color.White, fontSize = 16.sp)
        }
        viewData.title?.let {
            Text(text = it, modifier = Modifier, color = Color.White, fontSize = 24.sp)
        }
    }
}
