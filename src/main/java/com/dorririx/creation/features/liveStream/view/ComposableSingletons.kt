/*
 * Holds three fixed composable lambdas as properties of one object, so each is built once and can
 * fill any no-argument composable slot. Two draw full-width 48 dp pill buttons with mirrored
 * colours: white fill with red text to save details, and red fill with white text to go live.
 */
package com.dorririx.creation.features.liveStream.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Compose singleton composable lambdas for PreLive Preview Setup screen
object `ComposableSingletons$PreLivePreviewSetupPageKt` {
    /**
     * Draws a Text with an empty string, which fills a slot without showing any words.
     */
    val emptyTextContent: @Composable () -> Unit = {
        Text(
            text = ""
        )
    }

    /**
     * A 100 dp corner radius is more than half the 48 dp height, so the shape is clamped and the
     * ends come out fully round. The Box centres the label and has no click handling of its own.
     */
    val saveDetailsButtonContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(100.dp)
                ),
            contentAlignment = Alignment.Center,
            content = {
                Text(
                    text = "Save Details",
                    color = Color.Red,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center
                )
            }
        )
    }

    /**
     * Same shape and text style as the save content, with the fill and text colours swapped.
     */
    val goLiveButtonContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(
                    color = Color.Red,
                    shape = RoundedCornerShape(100.dp)
                ),
            contentAlignment = Alignment.Center,
            content = {
                Text(
                    text = "Go Live",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center
                )
            }
        )
    }
}
