/*
 * Draws a 48dp header row with a back icon on the left, a centered title and subtitle, and a cart
 * icon with a badge on the right. Clicks become EventData values passed to the listener taken from
 * LocalEventListener: the back icon sends BackPress and the cart icon sends a shop-cart CTA
 * carrying the icon's click URL. A null widgetData still draws the row and the back icon, and
 * builds the cart view from null badge and image values.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.buzz.widget.TitleHeaderWidgetData

import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.BuzzUiDrawableRes
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.icBack
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.Typography
import com.dorririx.buzz_ui_impl.ui.view.ShopIconTheme
import com.dorririx.buzz_ui_impl.ui.view.rememberCartIconView
import com.dorririx.composable_respository.Extension
import com.dorririx.composable_respository.LocalImageKMP
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.lib_buzz_api.data.view.CartIconViewData
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import event.EventData

@Composable
fun TitleHeaderWidget(index: Int, widgetData: TitleHeaderWidgetData?, modifier: Modifier) {
    // The listener is read once per composition, and the click lambdas below capture this value.
    val eventListener = rememberUpdatedState(LocalEventListener.current).value

    Row(
        modifier = with(Extension) {
            // The row itself gets empty click and long-click handlers, so a tap on the row outside
            // the icons sends no event.
            modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(48.dp)
                .rippleFreeMultiClickable(onClick = {}, onLongClick = {})
        },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LocalImageKMP(
            modifier = with(Extension) {
                // Only a single click on the back icon sends an event; its long-click handler is
                // empty.
                Modifier.rippleFreeMultiClickable(
                    onClick = {
                        eventListener(EventData(ViewEvent.BackPress))
                    },
                    onLongClick = {}
                )
            },
            resource = BuzzUiDrawableRes.icBack
        )

        // The subtitle sits inside the title check, so it shows only when the title is non-null
        // and non-empty; a blank title with subtitle "Sale" leaves the column empty.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            widgetData?.title?.also {
                if (it.isNotEmpty()) {
                    Text(
                        text = it,
                        style = Typography.getWishlistTypography().h1
                    )
                    // Here `it` is the subtitle, which shadows the title's `it`.
                    widgetData.subTitle?.also {
                        if (it.isNotEmpty()) {
                            Text(
                                text = it,
                                style = Typography.getWishlistTypography().subtitle2
                            )
                        }
                    }
                }
            }
        }

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When icon is null, the badge count and image URL passed to CartIconViewData are both
            // null.
            val icon = widgetData?.icon
            // The cart view is built first and then drawn by invoking the returned composable.
            rememberCartIconView(
                viewData = CartIconViewData(
                    icon?.badgeCount,
                    icon?.imageUrl
                ),
                modifier = with(Extension) {
                    // The click URL is read from widgetData when the tap happens and may be null;
                    // the CTA's second argument is always null.
                    Modifier
                        .padding(end = 8.dp)
                        .size(22.dp)
                        .rippleFreeMultiClickable(
                            onClick = {
                                val clickUrl = widgetData?.icon?.clickUrl
                                eventListener(EventData(ViewEvent.CtaClick(CtaViewData.ShopCartCtaViewData(clickUrl, null))))
                            },
                            onLongClick = {}
                        )
                },
                shopIconTheme = ShopIconTheme.WHITE
            )()
        }
    }
}
