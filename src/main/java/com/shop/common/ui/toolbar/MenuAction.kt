package com.shop.common.ui.toolbar

import androidx.compose.runtime.Composable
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

/**
 * The icon URI is read from the SharedResourceProvider singleton each time this composes.
 */
internal val bookmarkAction: @Composable (Actions) -> Unit = {
    iconAction(
        uri = SharedResourceProvider.getInstance().bookmarkIcon(),
        contentDescription = "Bookmark",
        onClick = { },
    )
}

/**
 * The private constructor means only classes nested here, such as Cart, can extend this.
 */
abstract class MenuAction private constructor(
	val content: @Composable Actions.() -> Unit
) {

	class Cart(
		sharedViewModel: com.shop.common.api.shared.SharedViewModel,
		cartDetails: CartDetails?,
		calledFrom: String
	): MenuAction({
		TrackEngagementEvent(
			calledFrom,
			"click",
			"cart_clicked",
			sharedViewModel.uniqueId,
			"cart_icon"){
			addSharedParams(sharedViewModel)
			addParam("background_context", calledFrom)
			// A null cart or null count passes an empty string as the label instead of a number.
			cartMenuAction(if (cartDetails?.cartCount != null) cartDetails.cartCount.toString() else "") {
				sharedViewModel.setClickSource("cart_icon")
				if (sharedViewModel.isLoggedIn){
					sharedViewModel.isLoggedIn = false
					navigateBack.invoke()
				} else {
					openCart.invoke(sharedViewModel.recommendationSource)
				}
				// Runs on every click, after whichever navigation branch was taken.
				this.triggerEngagementLog()
			}
			SpacerHorizontalAtom(AppDimens.dp10)
		}
	})
}
