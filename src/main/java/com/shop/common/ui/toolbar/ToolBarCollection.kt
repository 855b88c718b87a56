/*
 * Draws a collection-page header: a 198dp full-width banner image taken from the TitleBar media,
 * with a back button in the top-left corner and a cart button with a count badge in the top-right.
 * All three are stacked in one Box, so the children declared after the image draw over the banner.
 * Clicks go straight to Actions: back calls navigateBack, and cart opens the cart web view with
 * the shared view model's recommendation source.
 */
package com.shop.common.ui.toolbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.CartDetails
import com.shop.common.api.data.TitleBar
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.NetworkImageAtomWithCaching

@Composable
internal fun ToolBarCollection(
    titleBar: TitleBar?,
    actions: Actions,
    cartDetails: CartDetails?,
    sharedViewModel: SharedViewModel
) {
    // Children without their own align, such as the banner image, are placed at bottom centre. The
    // two button groups override this with TopEnd and TopStart.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // A null titleBar or null media gives a null url and description. The image then shows
        // only its gray background, since no placeholder is passed.
        val media = titleBar?.media
        NetworkImageAtomWithCaching(
            media?.url,
            modifier =
            Modifier.height(198.dp)
                .background(Color.Gray)
                .fillMaxWidth(),
            contentScale = ContentScale.Crop,
            contentDescription = media?.description,
            placeholder = null
        )
        // The spacedBy(8dp) spacing only applies between items, so it has no effect while the row
        // holds one button.
        Row(
            modifier =
            Modifier.align(Alignment.TopEnd)
                .padding(horizontal = AppDimens.dp16, vertical = AppDimens.dp8),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.dp8),
            verticalAlignment = Alignment.Top
        ) {
            // The badge text is the cart count as a string, for example a count of 3 becomes "3".
            // It falls back to an empty string when cartDetails or its count is null.
            BadgeCircularIconAction(
                SharedResourceProvider.sharedResource.cartIcon,
                "cart",
                cartDetails?.count?.toString() ?: ""
            ) {
                // recommendationSource is read from the view model when the button is clicked, not
                // when the header is composed.
                actions.openGlanceCartWebView(sharedViewModel.recommendationSource)
            }
        }
        // The back button uses the same padding as the cart row, so the two controls sit mirrored
        // in the opposite top corners.
        CircularIconAction(
            modifier = Modifier.align(Alignment.TopStart)
                .padding(horizontal = AppDimens.dp16, vertical = AppDimens.dp8),
            icon = SharedResourceProvider.sharedResource.backIcon,
            description = "back",
            onClick = { actions.navigateBack() }
        )
    }
}
