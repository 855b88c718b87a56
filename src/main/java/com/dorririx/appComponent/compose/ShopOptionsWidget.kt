/*
 * Renders a white rounded card with a shop logo above a vertical list of tappable option rows,
 * each with an optional remote icon, a title and a forward arrow. ShopOptionsWidget lays out the
 * logo, then one ShopWidgetTextRow per item, with spacing and a faint divider between rows. Each
 * row passes its own item to the shared onClick callback. When that callback is null, taps do
 * nothing. Preview feeds in two sample items and no callback.
 */
package com.dorririx.appComponent.compose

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
import androidx.compose.foundation.layout.wrapContentSize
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
import com.dorririx.appComponent.R
import com.dorririx.common.R as CommonR
import com.dorririx.composableRepository.ResourceImage
import com.dorririx.composableRepository.UrlImage
import com.dorririx.platform.base.extentions.toDisplayText

@Preview
@Composable
fun Preview() {
    // With a null onClick the rows still take taps, but nothing happens, because the row calls the
    // callback through a safe call.
    ShopOptionsWidget(
        listOf(
            ShopOptionItem("Track order", "iconUrl", ""),
            ShopOptionItem("Return order", "iconUrl", "")
        ), null
    )
}

@Composable
fun DorririxShopLogo() {
    ResourceImage(
        modifier = Modifier
            .wrapContentSize()
            .padding(bottom = 8.dp), imageId = R.drawable.dorririx_shop_logo,
        contentDescription = "Dorririx shop logo"
    )
}

@Composable
fun ShopOptionsWidget(listItems: List<ShopOptionItem>, onClick: ((ShopOptionItem) -> Unit)?) {
    // Modifier order matters here. Clip comes before background so the white fill gets the rounded
    // corners. Padding comes after background so the inset area stays white.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DorririxShopLogo()
        // With an empty list only the logo shows.
        listItems.forEachIndexed { index, listItem ->
            ShopWidgetTextRow(listItem, onClick)
            // Rows are compared by position, so a divider follows every row but the final one.
            if (index != listItems.lastIndex) {
                // This 16 dp spacer works with the next row's 16 dp top padding, so each divider
                // has equal 16 dp gaps above and below.
                Spacer(modifier = Modifier.height(16.dp))
                Divider(modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color.Black.copy(alpha = .2f)))
            }
        }
    }
}

@Composable
fun ShopWidgetTextRow(listItem: ShopOptionItem, onClick: ((ShopOptionItem) -> Unit)?) {
    // The clickable is added after the top padding, so the 16 dp gap above each row is outside the
    // tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .rippleFreeClickable { onClick?.invoke(listItem) }
        ,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null iconUrl drops both the icon and its 8 dp spacer, so the title starts at the row's
        // left edge.
        if (listItem.iconUrl != null) {
            UrlImage(
                modifier = Modifier.size(32.dp),
                imageUrl = listItem.iconUrl
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        // The icon and spacer are measured first. The width left over is shared between the title
        // (weight 1f) and the arrow (weight .1f), about 10:1. For example, 330 dp gives the title
        // 300 dp and the arrow 30 dp.
        Text(
            text = listItem.title.toDisplayText(),
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = Color(0xFF0D0032),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(CommonR.font.urbanist, FontWeight.Medium))
            )
        )
        ResourceImage(
            modifier = Modifier
                .weight(.1f)
                .align(Alignment.CenterVertically),
            imageId = R.drawable.ic_forward
        , contentDescription = "Forward icon")
    }
}
