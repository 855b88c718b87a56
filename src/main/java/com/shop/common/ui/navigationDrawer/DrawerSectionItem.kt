/*
 * Renders a side-menu row for a NavItem in the drawer's section style: a 32dp icon clipped to a
 * shape, smaller medium-weight CTA text and a trailing chevron, with no horizontal padding of its
 * own. The row is built inside a TrackEngagementEvent scope whose params are the shared ones, the
 * item's URL and name, and a fixed main_page context. A tap with a URL opens the deeplinked
 * screen, fires the engagement log and then closes the drawer. Unlike DrawerItem, it leaves the
 * referral code on the shared view model unchanged.
 */
package com.shop.common.ui.navigationDrawer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.shop.common.ui.util.shapeFor
import com.shop.common.ui.util.SpacerHorizontalAtom
import st.parseDeeplink
import org.jetbrains.compose.resources.painterResource

@Composable
fun DrawerSectionItem(navItem: NavItem, actions: Actions,
                      closeDrawer: () -> Unit,sharedViewModel: SharedViewModel){
    // The fifth argument here is the session id from the shared view model, not the item text.
    TrackEngagementEvent("side_menu",
        "click",
        "menu_item_clicked",
        sharedViewModel.uniqueId,
        sharedViewModel.sessionId)
    {
        addSharedParams(sharedViewModel)
        addParam("url_destination", navItem.cta.url)
        addParam("menu_item_name", navItem.cta.text)
        // The context is hard-coded, so every row logged through this composable reports
        // main_page.
        addParam("background_context", "main_page")

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // A null URL makes the tap a no-op: nothing is opened or logged, and the
                    // drawer stays open.
                    navItem.cta.url?.let { url ->
                        actions.openScreen(url, parseDeeplink(url, sharedViewModel.getRecommendationSources()))
                        triggerEngagementLog()
                        closeDrawer()
                    }
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            NetworkImageAtom(
                imageUrl = navItem.icon?.url, contentDescription = navItem.icon?.description,
                modifier = Modifier.size(AppDimens.dp32).clip(shapeFor(navItem.icon?.shape)),
                contentScale = ContentScale.Crop
            )
            SpacerHorizontalAtom(width = AppDimens.dp8)
            showStyledText(
                text = navItem.cta.text ?: "",
                fontSize = AppDimens.sp12,
                fontWeight = FontWeight.Medium,
                color = Color.Black
            )
            Spacer(modifier = Modifier.weight(weight = 1f))
            Icon(
                painter = painterResource(SharedResourceProvider.icons.chevron),
                contentDescription = "chevron",
                modifier = Modifier.rotate(180f).size(AppDimens.dp16),
                tint = Color.Black
            )
        }
    }
}
