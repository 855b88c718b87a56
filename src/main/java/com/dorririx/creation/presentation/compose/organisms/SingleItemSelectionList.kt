/*
 * Renders a vertical list of strings and reports which row was tapped through a callback supplied
 * by the caller. SingleItemSelectionList lays out a LazyColumn. For each string, it emits a
 * clickable cell from getSimpleTextCell, followed by a light gray divider. The cell passes its
 * index, not its text, to the listener. No selection state is held here.
 */
package com.dorririx.creation.presentation.compose.organisms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.dorririx.creation.presentation.compose.LocalThemeInfo
import dimens.Dimens

/**
 * Preview with three sample rows and a listener that ignores taps.
 */
@Preview(showBackground = true)
@Composable
private fun preview() {
    SingleItemSelectionList(listOf("abc", "deg", "ghi")) {

    }
}

@Composable
fun SingleItemSelectionList(
    textContainerList: List<String>,
    itemSelectionListener: (Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LazyColumn(modifier = Modifier.wrapContentSize()) {
            // itemsIndexed supplies zero-based positions, so tapping "deg" in the preview calls
            // the listener with 1. An empty list shows no rows.
            itemsIndexed(textContainerList) { index, item ->
                getSimpleTextCell(itemSelectionListener, item, index)
                // Every row, the last included, gets a divider below it.
                Divider(
                    modifier = Modifier
                        .padding(Dimens.dividerPadding()),
                    color = Color.LightGray
                )
            }
        }
    }
}

@Composable
fun getSimpleTextCell(
    itemSelectionListener: (Int) -> Unit,
    item: String,
    index: Int
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                // Only the index is reported, so the caller must look it up in the same list it
                // passed in.
                itemSelectionListener.invoke(index)
            }
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(Dimens.cellPadding()),
            text = item,
            style = MaterialTheme.typography.h6.copy(
                color = if (LocalThemeInfo.current.isDark) {
                    Color.White
                } else {
                    Color.Black
                }
            )
        )
    }
}
