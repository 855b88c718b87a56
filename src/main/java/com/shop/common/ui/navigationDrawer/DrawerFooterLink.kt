/*
 * Renders one side-menu footer link as small, black, underlined text. When tapped, it opens the
 * link's URL in a web view, fires the engagement log and closes the drawer. The text and its click
 * handler both sit inside a TrackEngagementEvent block, which first collects the event's
 * parameters.
 */
package com.shop.common.ui.navigationDrawer

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.FooterLink
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.showText

@Composable
fun DrawerFooterLink(
    link: FooterLink?,
    actions: Actions,
    closeDrawer: () -> Unit,
    sharedViewModel: SharedViewModel,
    calledFromContext: String,
) {
    // Nothing is drawn when the link is missing or flagged as hidden, so callers can pass any
    // footer entry without checking it.
    link ?: return
    if (link.showToUser.not()) return
    val ctaVal = link.cta.text ?: ""
    TrackEngagementEvent(
        "side_menu",
        "click",
        "menu_footer_item_clicked",
        sharedViewModel.uniqueId,
        ctaVal,
    ) {
        // The parameters are added during composition, before showText, so they are already set
        // when a later tap calls triggerEngagementLog.
        addSharedParams(sharedViewModel)
        addParam("url_destination", link.cta.url)
        addParam("menu_item_name", link.cta.text)
        addParam("background_context", calledFromContext)
        showText(
            value = link.cta.text ?: "",
            modifier = Modifier.clickable(onClick = {
                link.cta.url?.let {
                    // This block runs only when the URL is non-null, so a link without a URL still
                    // shows its text but ignores taps. The CTA text, or an empty string, is stored
                    // as the shared referralCode before navigation.
                    val refCode =  link.cta.text ?: ""
                    sharedViewModel.referralCode = refCode
                    actions.openCoponaWebView(it)
                    // The log fires only on a tap that navigates, and only after the web view is
                    // requested.
                    triggerEngagementLog()
                    closeDrawer.invoke()
                }

            }),
            fontSizeValue  = AppDimens.sp10,
            color = Color.Black,
            fontId = FontWeight.Medium,
            textDecoration = TextDecoration.Underline,
        )
    }

}
