/*
 * Draws a Material top app bar with a centred title and a back-arrow button. The composable holds
 * no state of its own: the item, the click callback and the text data all come from the caller. A
 * preview renders it with sample values.
 */
package com.dorririx.creation.presentation.compose.organisms

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dorririx.common.R
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.domain.models.AVSoloCastLayoutOptionsEnum
import com.dorririx.creation.fragments.TrailerListViewTextData

/**
 * Top bar whose back button hands the caller-supplied item back unchanged, null included. The
 * title text comes from trailerListViewTextData.appBarTitle.
 */
@Composable
fun AVMediaAppBar(
    argumentsDataItem: AVMediaListItem?,
    onBackButtonClicked: (AVMediaListItem?) -> Unit,
    trailerListViewTextData: TrailerListViewTextData
) {
    // The title Text fills the bar's width at a fixed 32dp height and is centred, drawn in black
    // using the h6 style. The arrow is tinted white on the white_40 colour resource from the
    // common module. Elevation is 0dp, so the bar casts no shadow over the content below it.
    TopAppBar(
        title =
        {
            Text(
                text = trailerListViewTextData.appBarTitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp),
                color = Color.Black,
                style = MaterialTheme.typography.h6,
                textAlign = TextAlign.Center
            )
        },
        navigationIcon =
        {
            IconButton(
                onClick = {
                    onBackButtonClicked(argumentsDataItem)
                },
                content = {
                    Icon(
                        Icons.Default.KeyboardArrowLeft,
                        "back",
                        tint = Color.White,
                        modifier = Modifier
                            .width(20.dp)
                            .height(20.dp)
                    )
                }
            )
        },
        backgroundColor = colorResource(id = R.color.white_40),
        elevation = 0.dp
    )
}

/**
 * Passes a no-op callback, so tapping the back arrow in the preview does nothing.
 */
@Preview
@Composable
private fun preview() {
    // The item is built with positional arguments and the MINI_LEFT layout option. The text data
    // is built the same way, and the title shown depends on which of its four arguments maps to
    // appBarTitle.
    AVMediaAppBar(
        AVMediaListItem(
            "abc", "", "", "", "", 0, AVSoloCastLayoutOptionsEnum.MINI_LEFT
        ),
        {},
        TrailerListViewTextData("", "", "add media", "add")
    )
}
