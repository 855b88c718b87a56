/*
 * Draws a rounded, white-bordered dark box, inset 16dp from each side, that holds an optional
 * legal message and an optional footer line read from the given AnalyticsManager. Each text is
 * drawn only when its getter returns non-null, so when both are null an empty row is still drawn.
 */
package com.dorririx.buzz_ui.ui.widget.headers

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.buzz_ui.util.BuzzTheme
import jm.AnalyticsManager

@Composable
fun LegalTermsComposable(
    widgetData: AnalyticsManager,
    modifier: Modifier
) {

    // Padding comes before background, so the 16dp side gap stays outside the box. The border is
    // rounded like the background.
    Row(
        modifier = modifier
            .padding(start = 16.dp, end = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color(0xFF141923), RoundedCornerShape(8.dp))
            .border(1.dp, Color.White, RoundedCornerShape(8.dp))
    ) {
        // The message keeps its natural width and has no end padding. The footer placed after it
        // then fills whatever width remains in the row.
        val legalMessage = widgetData.getLegalMessage()
        legalMessage?.let { msg ->
            Text(
                text = msg,
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                    .wrapContentHeight(),
                color = Color.White.copy(alpha = 0.8f),
                style = BuzzTheme.getTypography().b1()
            )
        }
        // The footer passes fontSize 10sp along with a theme style, and Text's explicit fontSize
        // overrides the size in that style.
        val footerText = widgetData.getFooterText()
        footerText?.let { text ->
            Text(
                text = text,
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 10.sp,
                style = BuzzTheme.getTypography().footerStyle()
            )
        }
    }
}
