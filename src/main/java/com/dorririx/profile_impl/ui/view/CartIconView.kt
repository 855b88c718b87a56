/*
 * Draws the profile's cart icon through the supplied view provider and turns each click on it into
 * a profile event.
 */
package com.dorririx.profile_impl.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.cart.view.toCartIconViewData
import app.profile.ProfileEvent
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.profile_api.data.views.CartIconViewData
import event.EventData

@Composable
fun CartIconView(viewData: CartIconViewData, modifier: Modifier, buzzViewProvider: BuzzViewProvider) {
    val eventListener = LocalEventListener.current
    // The profile-side data is mapped to the provider's own type; the callback's argument is
    // forwarded unchanged into ShopCartClicked.
    val cartIcon = viewData.toCartIconViewData()
    buzzViewProvider.getCartIconView(
        modifier = modifier,
        data = cartIcon,
        onClick = {
            eventListener(EventData(ProfileEvent.UserAction.ShopCartClicked(it)))
        }
    )
}
