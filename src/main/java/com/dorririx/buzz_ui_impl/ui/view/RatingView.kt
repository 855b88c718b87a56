/*
 * Draws a small fixed-size dark badge that holds a star icon and a rating string. The 38x18dp box
 * minus its padding leaves 26x14dp for content. The text style is tuned so a 10sp line fits in
 * that 14dp height. PreviewRatingView renders it with a sample value for the IDE preview.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.util.BuzzTypography

@Preview
@Composable
internal fun PreviewRatingView() {
    // The sample rating is a plain string, because RatingView takes the text to show and does no
    // number formatting.
    RatingView(rating = "3.2")
}

@Composable
internal fun RatingView(
    modifier: Modifier = Modifier,
    rating: String,
) {
    // Modifier order matters: size is set first, then the translucent black background is drawn
    // over the full 38x18dp, and the padding only shrinks the content area inside it.
    Row(
        modifier = modifier
            .width(38.dp)
            .height(18.dp)
            .background(Color(0x66000000), shape = RoundedCornerShape(12.dp))
            .padding(start = 6.dp, top = 2.dp, end = 6.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ContentScale.None draws the star at its intrinsic size inside the 8x8dp box without
        // scaling it.
        Image(
            painter = painterResource(id = R.drawable.ic_star_rating),
            contentDescription = stringResource(id = R.string.cd_rating_star),
            modifier = Modifier.width(8.dp).height(8.dp),
            contentScale = ContentScale.None
        )
        // After the 8dp star and 2dp gap, about 16dp of width remains. wrapContentSize(unbounded =
        // true) lets a longer rating measure past that limit instead of wrapping. A 1.em line
        // height, no font padding and top trimming keep the line box close to the 10sp font size.
        Text(
            text = rating,
            modifier = Modifier
                .wrapContentSize(unbounded = true)
                .padding(start = 2.dp),
            style = LocalTextStyle.current.merge(
                TextStyle(
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = BuzzTypography.fontFamily,
                    textAlign = TextAlign.Right,
                    lineHeight = 1.em,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Bottom,
                        trim = LineHeightStyle.Trim.FirstLineTop
                    )
                )
            )
        )
    }
}
