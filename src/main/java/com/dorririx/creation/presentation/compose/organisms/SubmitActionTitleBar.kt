/*
 * Draws a top app bar with a centred title, a back arrow and a submit button, taking both labels
 * from a TrailerListViewTextData. The itemSelected flag decides the submit button's colour and
 * whether it is enabled. The two callbacks run only when their buttons are tapped. testView shows
 * the bar with fixed sample text.
 */
package com.dorririx.creation.presentation.compose.organisms

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dorririx.common.R
import com.dorririx.creation.fragments.TrailerListViewTextData

/**
 * Calls the bar with itemSelected set to true, so the submit button is enabled, and passes
 * callbacks that do nothing.
 */
@Composable
fun testView() {
    SubmitActionTitleBar(itemSelected = true, onAddItemClicked = {
    }, onBackButtonClicked = {}, imageItemPageSetupConfig = TrailerListViewTextData("err", "pagi", "addTrailer", "add"))
}

/**
 * The caller owns the selection state: recomposing with a new itemSelected is the only thing that
 * enables or disables submitting.
 */
@Composable
fun SubmitActionTitleBar(
    itemSelected: Boolean,
    onAddItemClicked: () -> Unit,
    onBackButtonClicked: () -> Unit,
    imageItemPageSetupConfig: TrailerListViewTextData
) {
    // The title is white, centred across the full width, on the trailer_header_color background
    // with zero elevation.
    TopAppBar(
        title = {
            Text(
                text = imageItemPageSetupConfig.appBarTitle,
                color = Color.White,
                style = MaterialTheme.typography.h3,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        },
        navigationIcon = {
            IconButton(onClick = { onBackButtonClicked() }) {
                // A null contentDescription leaves the back arrow without a spoken label for
                // accessibility services.
                Icon(Icons.Outlined.ArrowBack, contentDescription = null)
            }
        }, actions = {
            Button(
                colors = if (itemSelected)
                    ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.strawberry))
                else
                    ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.white_60)),
                modifier = Modifier.padding(end = 15.dp),
                enabled = itemSelected,
                onClick = { onAddItemClicked() }
            ) {
                // The button label comes from selectPrompt and is drawn in white.
                Text(
                    text = imageItemPageSetupConfig.selectPrompt,
                    color = Color.White,
                    style = MaterialTheme.typography.h6
                )
            }
        },
        backgroundColor = colorResource(id = R.color.trailer_header_color), elevation = 0.dp
    )
}
