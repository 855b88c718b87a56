/*
 * Draws a banner's text and subtext side by side in a dark card with rounded corners and a black
 * border. Each text is drawn only when it is non-null. When both are null, the row has no
 * children.
 */
package com.dorririx.buzz_ui_impl.ui.widget.headers

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.buzz.widget.BannerWidgetData
import com.dorririx.buzz_ui_impl.util.BuzzTypography

@Composable
fun LegalTerms(widgetData:  BannerWidgetData, modifier: Modifier) {
    // The padding comes before the background, so the card is inset 16dp from both edges. The
    // border is applied after the background, so it draws over the filled shape. Both use the same
    // 8dp corner radius, so their outlines match.
    Row(
        modifier = modifier
            .padding(start = 16.dp, end = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color(0xFF141923), RoundedCornerShape(8.dp))
            .border(width = 1.dp, color = Color.Black, shape = RoundedCornerShape(8.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        // The main text only wraps its width, so the subtext's fillMaxWidth takes whatever row
        // width is left after it.
        widgetData.text?.let {
            Text(text = it,
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(start = 8.dp,
                        top = 8.dp,
                        bottom = 8.dp)
                    .wrapContentHeight(),
                color = Color.White.copy(alpha = 0.8f),
                style = BuzzTypography.typography.h2)
        }
        widgetData.subText?.let {
            // The subtext is dimmer than the main text (alpha 0.6 against 0.8) and overrides the
            // h3 size with 10sp. It pads all four sides by 8dp, while the main text has no end
            // padding, so the gap between the two comes from the subtext alone.
            Text(text = it,
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = Color.White.copy(alpha = 0.6f),
                style = BuzzTypography.typography.h3,
                fontSize =   10.sp)
        }
    }
}
