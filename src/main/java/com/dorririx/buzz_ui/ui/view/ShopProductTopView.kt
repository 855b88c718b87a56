/*
 * Shows a row with a small shop icon, a label and a thin line after the label. The line takes up
 * the rest of the row's width. Nothing is drawn when the text is null.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.buzz_ui.R
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.buzz_ui.util.ShopTextColor
import com.dorririx.composableRepository.ResourceImage

@Composable
fun ShopProductTopView(
    text: String?, modifier: Modifier
) {
    // A null text skips the Row entirely, so the caller's modifier does not take up any space
    // either.
    text?.let {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ResourceImage(resId = R.drawable.ic_product_shop,
                modifier = Modifier
                    .size(12.dp))
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = text,
                modifier = Modifier.alignByBaseline(),
                style = TextStyle(
                    color = ShopTextColor,
                    fontSize = 10.sp,
                    fontFamily = BuzzTheme.fontFamily,
                    fontWeight = FontWeight.Normal
                )
            )
            // The padding comes before the background, so the 4dp gap stays uncolored. Because the
            // Row measures its children in order, fillMaxWidth gives the line only the width that
            // remains after the icon and text.
            Spacer(
                modifier = Modifier
                    .padding(start = 4.dp)
                    .background(ShopTextColor)
                    .height(1.dp)
                    .fillMaxWidth()
            )
        }
    }
}

@Preview
@Composable
fun ShopProductTopViewPreview() {
    ShopProductTopView(
        text = "SHOP",
        modifier = Modifier.wrapContentWidth()
    )
}
