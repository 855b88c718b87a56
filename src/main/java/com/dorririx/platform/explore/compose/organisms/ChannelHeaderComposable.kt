/*
 * Draws a full-width header box that is as tall as its content and padded horizontally, and puts a
 * title at its top-start corner only when a header with a non-null title is passed.
 * HeaderTitleComposable draws that title in black at weight 300 with the shared header title size.
 * The preview passes null, so it shows just the empty padded box.
 */
package com.dorririx.platform.explore.compose.organisms

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.dorririx.platform.explore.compose.atoms.textUrbanistSized

import dimens.Dimens

import so.HeaderDetails

@Composable
fun ChannelHeaderComposable(headerDetails: HeaderDetails?) {
    Box(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = Dimens.headerHorizontalPadding)
    ) {
        // If either headerDetails or its title is null, the box gets no child, and
        // wrapContentHeight then gives it zero height.
        headerDetails?.title?.let {
            HeaderTitleComposable(
                modifier = Modifier.align(Alignment.TopStart),
                title = it
            )
        }
    }
}

@Composable
fun HeaderTitleComposable(modifier: Modifier = Modifier, title: String) {
    textUrbanistSized(
        title,
        Dimens.headerTitleTextSize,
        Color.Black,
        FontWeight.W300,
        modifier,
        false,
        lineHeight = 18.sp
    )
}

@Preview
@Composable
fun ChannelHeaderComposablePreview() {
    ChannelHeaderComposable(null)
}
