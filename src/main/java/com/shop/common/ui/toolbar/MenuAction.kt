/*
 * Defines toolbar menu actions as composable content that runs with Actions as its receiver. Cart
 * draws a cart icon inside an engagement-tracking scope. Tapping the icon records the click
 * source, routes through the shared view model's flags and then fires the engagement log.
 * bookmarkAction draws a bookmark icon whose click handler is empty.
 */
package com.shop.common.ui.toolbar

import androidx.compose.runtime.Composable
import com.selrofen.shop.copona.injector.generated.resources.ic_bookmark
import com.selrofen.shop.copona.injector.generated.resources.Res
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.data.CartDetails
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom

internal val bookmarkAction: @Composable (Actions) -> Unit = {
    IconAction(
        icon = Res.drawable.ic_bookmark,
        description = "Bookmark",
        onClick = { },
    )
}

/**
 * With a private constructor, only classes nested inside MenuAction, such as Cart, can extend it.
 */
abstract class MenuAction private constructor(
	val content: @Composable Actions.() -> Unit
) {

	class Cart(
		sharedViewModel: com.shop.common.api.shared.SharedViewModel,
		cartDetails: CartDetails?,
		screenName: String
	): MenuAction({
		TrackEngagementEvent(
			screenName,
			"click",
			"cart_clicked",
			sharedViewModel.uniqueId,
			"cart_icon"){
			addSharedParams(sharedViewModel)
			// Tags the event with the screen the cart was opened from, in addition to the shared
			// params.
			addParam("background_context", screenName)
			// The badge text becomes an empty string when cartDetails or its count is null. A
			// count of 3 gives "3".
			CartMenuAction(if (cartDetails?.count != null) cartDetails.count.toString() else "") {
				sharedViewModel.setClickSource("cart_icon")
				if (sharedViewModel.isLoggedIn){
					sharedViewModel.isLoggedIn = false
					navigateBack.invoke()
				} else {
					openCart.invoke(sharedViewModel.recommendationSource)
				}
				// The log fires inside the click, after the navigation call, so nothing is logged
				// until the icon is tapped.
				this.triggerEngagementLog()
			}
			SpacerHorizontalAtom(AppDimens.dp10)
		}
	})
}
