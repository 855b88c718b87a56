/*
 * Shows a dismissable error card with a close icon, a stop image, a title, a message and an OK
 * button, but only while the caller-owned isStopWordVisible state is true. Back press, the close
 * icon and OK each set that state to false. On recomposition this removes the card and its back
 * handler together. Every child is pinned to the Box's top edge with a fixed top padding, so the
 * layout needs a card tall enough to hold the button. The preview's 240dp height covers the
 * button's bottom edge at 221dp.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorririx.common.R
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography

@Composable
fun StopWordErrorComposable(
    modifier: Modifier, isStopWordVisible: MutableState<Boolean>,
) {
    // Reading .value here subscribes this composable to the state. Changing it anywhere triggers a
    // recomposition that shows or hides the whole card.
    if (isStopWordVisible.value) {
        // Back press dismisses the error instead of leaving the screen
        BackHandler(enabled = true) {
            isStopWordVisible.value = false
        }
        // The caller's modifier supplies the card's size and background, since this Box adds
        // neither.
        Box(
            modifier = modifier
        ) {
            // Tapping this top-end close icon is one of the three paths that clear the visibility
            // flag.
            LocalResourceImageAtom(
                modifier = Modifier
                    .align(alignment = Alignment.TopEnd)
                    .padding(top = 8.dp, end = 8.dp)
                    .size(24.dp, 24.dp)
                    .border(2.dp, Color.Transparent)
                    .size(12.dp, 12.dp)
                    .clickable {
                        isStopWordVisible.value = false
                    },
                drawableId = com.dorririx.lib_vibe_ui.R.drawable.ic_stopword_close
            )
            LocalResourceImageAtom(
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .padding(top = 40.dp, end = 11.dp)
                    .size(58.dp, 58.dp),
                drawableId = com.dorririx.lib_vibe_ui.R.drawable.ic_stop_word
            )
            // The title's 107dp top sits below the image, which spans 40 + 58 = 98dp, leaving a
            // 9dp gap.
            Text(
                text = stringResource(R.string.thats_colourful),
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .padding(top = 107.dp),
                color = Color(0xFF000000),
                fontSize = 14.sp,
                style = SoraTypography.captionTypography.h1
            )
            // Alpha 0x66 is 102/255, so the message is drawn at about 40% opacity.
            Text(
                text = stringResource(R.string.stop_word_msg),
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .padding(top = 128.dp),
                color = Color(0x661C1C1C),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                style = SoraTypography.captionTypography.subtitle1
            )
            // With a 189dp top and a 32dp height, the button ends at 221dp from the card's top
            // edge.
            Button(
                onClick = {
                    isStopWordVisible.value = false
                },
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .padding(top = 189.dp)
                    .height(32.dp)
                    .defaultMinSize(minWidth = 90.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF1C1C1C)),
            ) {
                // White text on the 0xFF1C1C1C button background keeps the label readable.
                Text(
                    text = stringResource(R.string.ok),
                    style = SoraTypography.captionTypography.h6,
                    color = Color.White
                )
            }
        }
    }
}


/**
 * The preview's size and white background stand in for the caller's card modifier.
 */
@Preview
@Composable
fun StopWordErrorPreview() {
    StopWordErrorComposable(
        modifier = Modifier
            .size(254.dp, 240.dp)
            .background(color = Color.White),
        isStopWordVisible = mutableStateOf(false)
    )
}
