/*
 * Draws the empty-wishlist placeholder: an illustration, a heading and a centered hint, stacked
 * top-down in a column. The caller sets the column's size and position through the modifier, and
 * the column adds 44 dp of horizontal padding.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.BuzzUiDrawableRes
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.icEmptyPage
import com.dorririx.buzz_ui_impl.ui.Typography
import com.dorririx.composable_respository.LocalImageKMP
import app.platform.PlatformFactory

@Composable
fun EmptyWishlistView(modifier: Modifier) {
    Column(
        modifier = modifier
            .padding(horizontal = 44.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Size is applied before padding, so the slot stays 120 by 120 dp and the bottom 8 dp come
        // out of it, leaving the image a 120 by 112 dp area.
        LocalImageKMP(modifier = Modifier.size(120.dp).padding(bottom = 8.dp), resource = BuzzUiDrawableRes.icEmptyPage)
        // No textAlign is set, so the column only centers the heading as a whole; if it wraps, its
        // lines keep the default alignment.
        Text(
            "Your Wishlist is Empty!",
            style = Typography.getWishlistTypography().h2,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // The explicit newline forces a break after "items", and the explicit fontFamily is merged
        // over the h3 style's family.
        Text(
            text = "Tap the heart icon to save your favorite items \nfor later.",
            style = Typography.getWishlistTypography().h3.copy(fontWeight = FontWeight(400)),
            fontFamily = PlatformFactory.create().soraFontFamily(),
            textAlign = TextAlign.Center
        )
    }
}
