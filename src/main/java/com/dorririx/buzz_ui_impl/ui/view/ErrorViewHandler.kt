/*
 * Renders a reusable error or empty state from a caller-supplied image, title, description and
 * button label, stacked top-down and ending in a pill-shaped button that triggers onClick. Every
 * text reuses the wishlist h3 style, tinted from the app accent color, so callers choose content
 * but not styling. Fixed spacers set the vertical rhythm, while the outer size and placement come
 * from the modifier.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import app.theme.AppColors
import com.dorririx.buzz_ui_impl.ui.Typography
import com.dorririx.composable_respository.Extension
import com.dorririx.composable_respository.LocalImageKMP
import org.jetbrains.compose.resources.DrawableResource

/**
 * leadingIconComposable defaults to null, and then the button shows only its label. The 48 dp
 * horizontal padding is always added on top of whatever modifier the caller passes.
 */
@Composable
fun ErrorViewHandler(modifier: Modifier = Modifier, drawableResource: DrawableResource, title: String, description: String, button: String, leadingIconComposable: (@Composable () -> Unit)? = null, onClick:()->Unit) {
        Column(
            modifier = modifier
                .padding(horizontal = 48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Start padding widens the image slot by 24 dp, and the column centers that slot, so
            // the image itself sits 12 dp right of the center line.
            LocalImageKMP(modifier = Modifier.padding(start = 24.dp), resource = drawableResource)
            Spacer(modifier = Modifier.height(56.dp))
            Text(
                title,
                style = Typography.getWishlistTypography().h3.copy(
                    color = AppColors.ColorAccent
                ),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = description,
                style = Typography.getWishlistTypography().h3.copy(
                    color = AppColors.ColorAccent.copy(0.6f),
                    fontWeight = FontWeight(400)
                ),
                textAlign = TextAlign.Center
            )
            // This 96 dp gap is the largest spacer and separates the texts from the button. The
            // earlier spacers are 56 dp below the image and 8 dp between title and description.
            Spacer(modifier = Modifier.height(96.dp))
            // The click modifier comes first, so the whole pill, padding included, is tappable.
            // The background is applied before the padding, so the accent fill extends 12 dp
            // sideways and 8 dp vertically around the content.
            Row(
                modifier = with(Extension) {
                    // rippleFreeMultiClickable is reached inside the Extension scope; onClick is
                    // forwarded and the trailing lambda is left empty.
                    Modifier.rippleFreeMultiClickable(onClick = onClick) {}
                }
                    .background(
                        color = AppColors.ColorAccent,
                        shape = RoundedCornerShape(32.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With Arrangement.Start and no spacer, the icon sits directly against the label,
                // so any gap must come from the icon composable itself.
                leadingIconComposable?.invoke()
                // The label is white on the accent fill, keeping h3 sizing but at regular weight
                // 400.
                Text(
                    text = button,
                    style = Typography.getWishlistTypography().h3.copy(
                        color = Color.White,
                        fontWeight = FontWeight(400)
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }

}
