/*
 * Draws the media picker page header: a fixed-height, full-width box that overlays a circular back
 * button at the start edge and a centered, localized title. Back taps go to an optional caller
 * callback; the preview renders the header without one.
 */
package com.dorririx.creation.presentation.compose.pages.av_media

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.DorririxTheme
import dimens.Dimens

/**
 * onBackClicked defaults to null, which leaves the back button tappable but with no effect.
 */
@Composable
fun AVAddMediaHeaderComposable(
    onBackClicked: (() -> Unit)? = null
) {
    Box(
        modifier = Modifier
            .height(Dimens.headerHeight())
            .fillMaxWidth()
    ) {
        // Padding comes before clip and background, so the circle is drawn inside the start inset.
        // The clickable comes after the clip, so its ripple is confined to the circle.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = Dimens.backButtonStartPadding())
                .clip(CircleShape)
                .background(AppColors.backButtonBackgroundColor())
                .clickable {
                    onBackClicked?.invoke()
                }
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_left_white_44dp),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .height(Dimens.backIconHeight()),
                tint = Color.White
            )
        }

        // Both children are aligned within the outer Box, so the title stays centered on the full
        // width whatever the back button's size.
        Text(
            text = stringResource(
                id = R.string.select_file_to_broadcast
            ),
            modifier = Modifier
                .align(Alignment.Center),
            style = TextStyle(
                color = Color.Black,
                fontSize = Dimens.headerTextSize(),
                fontFamily = DorririxTheme.fonts().titleFont().fontFamily()
            )
        )
    }
}

@Preview
@Composable
fun PreviewAVAddMediaHeaderComposable() {
    Column(
        modifier = Modifier
    ) {
        // Passing null shows the header with its default no-op back behavior.
        AVAddMediaHeaderComposable(null)
    }
}
