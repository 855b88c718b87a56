/*
 * Draws a full-width outlined button pinned to the bottom centre of the caller's Box. Tapping it
 * hands the given media item back through an optional callback, and the label is the uppercased
 * "Replace" text drawn on a filled inner box.
 */
package com.dorririx.creation.presentation.compose.pages.av_media

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.typography

import dimens.Dimens

/**
 * The BoxScope receiver is needed because the Column aligns itself inside the caller's Box. When
 * onReplaceClicked is null, taps are ignored because the call uses ?.invoke.
 */
@Composable
fun BoxScope.AvReplaceButtonComposable(
    addMediaData: AVMediaListItem,
    onReplaceClicked: ((AVMediaListItem) -> Unit)? = null
) {
    // BottomCenter alignment places the button over the bottom edge of whatever else the caller's
    // Box holds.
    Column(modifier = Modifier.align(Alignment.BottomCenter)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the button take the Row's remaining width, and REPLACE_BTN_SIZE
            // fixes its height. The border reuses the separator thickness and the SURFACE_30
            // colour.
            Button(
                onClick = { onReplaceClicked?.invoke(addMediaData) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Dimens.REPLACE_BTN_SIZE)
                    .weight(1f),
                colors = ButtonDefaults.outlinedButtonColors(backgroundColor = Color.White),
                border = BorderStroke(
                    Dimens.AV_MEDIA_ADD_EDIT_SLIDER_SEPARATOR_THICKNESS,
                    AppColors.SURFACE_30
                ),
            ) {
                // This box has the same height as the button and fills the content area with
                // SURFACE_30 behind the label, so the label sits on the border colour instead of
                // the white button background.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(Dimens.REPLACE_BTN_SIZE)
                        .background(color = AppColors.SURFACE_30)
                        .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.Center
                ) {
                    // The label comes from a literal rather than a string resource, and it is
                    // uppercased at runtime to "REPLACE".
                    Text(
                        text = "Replace".uppercase(),
                        color = AppColors.SURFACE_100,
                        fontSize = Dimens.FONT_SIZE_SMALL,
                        fontFamily = typography.h1.fontFamily,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
