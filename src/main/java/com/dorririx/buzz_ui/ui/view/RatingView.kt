/*
 * Draws a small fixed-size rating badge: a star icon followed by the rating text on a translucent
 * dark rounded background. The caller passes the rating as a ready-made string. The text style is
 * set up so that 10sp text fits within the badge's short inner height.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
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
import com.dorririx.buzz_ui.R
import com.dorririx.buzz_ui.util.BuzzTheme

@Composable
fun RatingView(
    modifier: Modifier = Modifier,
    rating: String
) {
    // Size is fixed before padding, so the content area is 38 − 12 = 26dp wide and 18 − 4 = 14dp
    // tall. After the 8dp star and 2dp gap, 16dp is left for the text.
    Row(
        modifier = modifier
            .width(38.dp)
            .height(18.dp)
            .background(Color(0x66000000), RoundedCornerShape(12.dp))
            .padding(start = 6.dp, top = 2.dp, end = 6.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ContentScale.Inside only scales the drawable down to fit the 8dp box and never enlarges
        // it.
        Image(
            painter = painterResource(R.drawable.ic_star_rating),
            contentDescription = stringResource(R.string.cd_rating_star),
            modifier = Modifier.width(8.dp).height(8.dp),
            contentScale = ContentScale.Inside
        )
        // An unbounded width lets a rating wider than the remaining 16dp, such as "10.0", be
        // measured at full width instead of wrapping into a second line.
        Text(
            text = rating,
            modifier = Modifier
                .wrapContentWidth(unbounded = true)
                .padding(start = 2.dp),
            style = LocalTextStyle.current.merge(
                TextStyle(
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = BuzzTheme.fontFamily,
                    textAlign = TextAlign.Right,
                    lineHeight = 1.em,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                    lineHeightStyle = LineHeightStyle(
                        LineHeightStyle.Alignment.Bottom,
                        LineHeightStyle.Trim.FirstLineTop
                    )
                )
            )
        )
    }
}

/**
 * Previews the badge with a typical one-decimal rating.
 */
@Preview(showBackground = true)
@Composable
fun PreviewRatingView() {
    RatingView(rating = "3.2")
}
