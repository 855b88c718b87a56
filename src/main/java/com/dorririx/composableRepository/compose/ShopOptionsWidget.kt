/*
 * Draws a white card with rounded corners that holds a shop logo and then one tappable row for
 * each shop option. ShopOptionsWidget lays out the card and loops over the items, placing a spacer
 * and a faint divider between rows. ShopWidgetTextRow draws each row as an optional icon, a label
 * and a forward arrow. When a row is tapped, that row's item goes to the optional callback. Taps
 * give no ripple, because the rows use rippleFreeClickable.
 */
package com.dorririx.composableRepository.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.composableRepository.R
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.common.R as CommonR

/**
 * Shows two sample items with a null callback, so tapping a row in the preview does nothing.
 */
@Preview
@Composable
fun Preview() {
    ShopOptionsWidget(
        listOf(
            ShopOptionItem("Track order", "iconUrl", ""),
            ShopOptionItem("Return order", "iconUrl", ""),
        ),
        null
    )
}

@Composable
fun DorririxShopLogo() {
    // The 8dp bottom padding adds to the first row's own 16dp top padding, so the logo sits 24dp
    // above that row's content.
    return LocalResourceImageAtom(
        Modifier
            .wrapContentWidth()
            .padding(bottom = 8.dp),
        R.drawable.dorririx_shop_logo,
        "Dorririx shop logo"
    )
}

@Composable
fun ShopOptionsWidget(
    listItems: List<ShopOptionItem>,
    onClick: ((ShopOptionItem) -> Unit)?
) {
    // Order matters here. Clip comes before background so the white fill gets the rounded corners.
    // Padding comes last so the 16dp inset falls inside the white area.
    var modifier: Modifier = Modifier
        .clip(RoundedCornerShape(8.dp))
        .fillMaxWidth()
        .wrapContentHeight()
        .background(Color.White)
        .padding(horizontal = 16.dp, vertical = 16.dp)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        DorririxShopLogo()

        // An empty list draws only the logo. For three items, indices 0 and 1 get a divider and
        // index 2 does not.
        listItems.forEachIndexed { index, item ->
            ShopWidgetTextRow(item, onClick = onClick)

            // This compares by position, so only the final item gets no divider.
            if (index != listItems.lastIndex) {
                // This 16dp sits below the current row. The next row's 16dp top padding gives the
                // same gap under the divider.
                Spacer(modifier = Modifier.height(16.dp))
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.Black.copy(alpha = 0.2f)),
                )
            }
        }
    }
}

@Composable
fun ShopWidgetTextRow(listItem: ShopOptionItem, onClick: ((ShopOptionItem) -> Unit)?) {

    // The whole row is the click target. With a null onClick the row still takes taps, but the
    // safe call makes each tap do nothing.
    Row(

        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .rippleFreeClickable(onClick = { onClick?.invoke(listItem) }),
        verticalAlignment = Alignment.CenterVertically

    ) {

        // A null icon skips both the image and its 8dp spacer, so the text starts at the row's
        // left edge.
        listItem.icon?.let {

            NetworkImageAtom(it, Modifier.size(32.dp))

            Spacer(modifier = Modifier.width(8.dp))

        }

        // Null text shows as an empty string rather than failing.
        Text(
            text = listItem.text ?: "",
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = Color(0xff0d0032),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(CommonR.font.sora, FontWeight.Normal))
            ),
        )

        // Weights split the width left after the icon. The text (1f) gets about 1/1.1 ≈ 91% and
        // this arrow (0.1f) about 9%, which keeps the arrow at the right edge.
        LocalResourceImageAtom(
            Modifier.weight(.1f).align(Alignment.CenterVertically),
            R.drawable.ic_forward,
            "Forward icon"
        )

    }

}
