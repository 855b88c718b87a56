/*
 * Stacks an optional title above optional hashtags in a top-start column, showing each as white
 * text only when its value is non-null.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.dorririx.lib_buzz_api.data.view.FeedHeaderTitleViewData

@Composable
fun FeedHeaderTitleView(
    viewData: FeedHeaderTitleViewData,
    modifier: Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title uses 16sp and the hashtags below it use the larger 24sp; a null field emits
        // nothing, so the column can end up empty.
        viewData.title?.let {
            Text(it, modifier = Modifier, fontSize = 16.sp, color = Color.White)
        }
        viewData.hashtags?.let {
            Text(it, modifier = Modifier, fontSize = 24.sp, color = Color.White)
        }
    }
}
