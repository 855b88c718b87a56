/*
 * Renders one tappable side-menu row for a NavItem: a 32dp network icon, the CTA text and a
 * trailing chevron. The row is built inside a TrackEngagementEvent scope that takes its values
 * from the shared view model. Before the row is drawn, the scope gets the shared params, the
 * item's destination URL, its name and the context string passed in by the caller. A tap with a
 * URL stores the item text as the referral code, opens the deeplinked screen, fires the engagement
 * log and then closes the drawer, in that order.
 */
package com.shop.common.ui.navigationDrawer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.NavItem
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.NetworkImageAtom
import com.shop.common.ui.util.showStyledText
import com.shop.common.ui.util.SpacerHorizontalAtom
import st.parseDeeplink
import org.jetbrains.compose.resources.painterResource

@Composable
fun DrawerItem(navItem: NavItem, actions: Actions,
               closeDrawer: () -> Unit,sharedViewModel: SharedViewModel,calledFromContext: String){
    // The fifth argument is the item text, with a null text turned into an empty string.
    TrackEngagementEvent("side_menu",
        "click",
        "menu_item_clicked",
        sharedViewModel.uniqueId,
        navItem.cta.text.orEmpty())
    {
        addSharedParams(sharedViewModel)
        addParam("url_destination", navItem.cta.url)
        addParam("menu_item_name", navItem.cta.text)
        addParam("background_context", calledFromContext)

        Row(
            modifier = Modifier
                .fillMaxWidth()

                .clickable {
                    // When the CTA has no URL the tap does nothing: nothing is opened or logged,
                    // and the drawer stays open.
                    navItem.cta.url?.let { url ->
                        sharedViewModel.referralCode = navItem.cta.text.orEmpty()
                        actions.openScreen(url, parseDeeplink(url, sharedViewModel.getRecommendationSources()))
                        triggerEngagementLog()
                        closeDrawer()
                    }
                }
                .padding(horizontal = AppDimens.dp16),
            verticalAlignment = Alignment.CenterVertically
        ) {
            NetworkImageAtom(imageUrl = navItem.icon?.url, contentDescription = navItem.icon?.description,
                modifier = Modifier.size(size = AppDimens.dp32),
                contentScale = ContentScale.Crop
            )
            SpacerHorizontalAtom(width = AppDimens.dp8)
            showStyledText(
                text = navItem.cta.text.orEmpty(),
                fontSize = AppDimens.sp14,
                fontWeight = FontWeight.Normal,
                color = Color.Black
            )
            // This spacer takes all the space left in the row, which pushes the chevron to the far
            // end.
            Spacer(modifier = Modifier.weight(weight = 1f))
            Icon(
                painter = painterResource(SharedResourceProvider.icons.chevron),
                contentDescription = "chevron",
                modifier = Modifier
                    .rotate(180f).size(AppDimens.dp16),
                tint = Color.Black
            )
        }
    }
}
