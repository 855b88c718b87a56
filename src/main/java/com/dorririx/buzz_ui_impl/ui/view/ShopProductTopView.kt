package com.dorririx.buzz_ui_impl.ui.view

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
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.buzz_ui_impl.util.white
import com.dorririx.composableRepository.LocalResourceImageAtom

/**
 * Shows the shop icon, the label and a white rule that fills the rest of the row. Nothing is drawn
 * when text is null.
 */
@Composable
fun ShopProductTopView(
    text: String?,
    modifier: Modifier
) {
    text?.let {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            LocalResourceImageAtom(
                modifier = Modifier.size(
                    12.dp
                ), resId = R.drawable.ic_product_shop
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The label aligns by its baseline, while the other children stay vertically centered.
            Text(
                text = it,
                modifier = Modifier.alignByBaseline(),
                style = TextStyle(
                    color = white,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = BuzzTypography.primaryFontFamily
                )
            )
            // Padding comes before background, so the 4dp gap stays uncolored. With fillMaxWidth,
            // the 1dp line takes whatever width the row has left.
            Spacer(
                modifier = Modifier
                    .padding(
                        start = 4.dp
                    )
                    .background(white)
                    .height(
                        1.dp
                    )
                    .fillMaxWidth()
            )
        }
    }

}

@Preview
@Composable
fun ShopProductTopViewPreview() {
    ShopProductTopView("SHOP", modifier = Modifier.wrapContentWidth())
}
