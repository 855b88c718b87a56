/*
 * Lays out the navigation drawer's bottom section as two rows of policy and contact links
 * separated by small dots, followed by an optional banner image. Each link is drawn by
 * DrawerFooterLink, which gets the same actions, closeDrawer callback, shared view model and
 * calledFromContext string passed straight through. This composable holds no state of its own. The
 * first row carries three links and the second two, each with dp8 gaps.
 */
package com.shop.common.ui.navigationDrawer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.FooterLink
import com.shop.common.api.data.Media
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.NetworkImageAtom
import com.shop.common.ui.util.SpacerVerticalAtom

@Composable
fun DrawerFooter(
    modifier: Modifier,
    banner: Media?,
    shippingPolicy: FooterLink,
    returnPolicy: FooterLink,
    privacyPolicy: FooterLink,
    termsOfService: FooterLink,
    contactUs: FooterLink,
    actions: Actions,
    closeDrawer: () -> Unit,
    sharedViewModel: SharedViewModel,
    calledFromContext: String,
) {
    // The caller's modifier comes first in the chain, so its own sizing or padding applies outside
    // the dp16 padding added here.
    Column(
        modifier = modifier.fillMaxWidth().padding(AppDimens.dp16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.dp8),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Dots sit only between links, never at the row ends, so three links give two dots.
            DrawerFooterLink(shippingPolicy, actions, closeDrawer, sharedViewModel, calledFromContext)
            Dot()
            DrawerFooterLink(returnPolicy, actions, closeDrawer, sharedViewModel, calledFromContext)
            Dot()
            DrawerFooterLink(privacyPolicy, actions, closeDrawer, sharedViewModel, calledFromContext)
        }
        SpacerVerticalAtom(AppDimens.dp8)
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.dp8),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DrawerFooterLink(termsOfService, actions, closeDrawer, sharedViewModel, calledFromContext)
            Dot()
            DrawerFooterLink(contactUs, actions, closeDrawer, sharedViewModel, calledFromContext)
        }
        SpacerVerticalAtom(AppDimens.dp16)
        // When banner is null nothing is drawn, but the dp16 spacer above still stays at the
        // bottom.
        banner?.let {
            // Crop scales the image to fill the full width and may clip its edges.
            NetworkImageAtom(
                imageUrl = banner.url,
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                contentScale = ContentScale.Crop,
                contentDescription = banner.description
            )
        }
    }
}
