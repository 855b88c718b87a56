/*
 * Shows a horizontal media card through the view provider, but only when the card has media data.
 * A click sends a MediaHorizontalCardClicked event carrying the card's clickUrl.
 */
package com.dorririx.profile_impl.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.profile.ProfileEvent
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.profile_api.data.views.MediaHorizontalCardData
import event.EventData

@Composable
fun MediaHorizontalView(
    viewData: MediaHorizontalCardData,
    modifier: Modifier,
    buzzViewProvider: BuzzViewProvider
) {
    val eventListener = LocalEventListener.current
    // If media is null, nothing is drawn, so the card takes up no space and cannot be clicked.
    viewData.media?.let {
        buzzViewProvider.getMediaViewKMP(
            modifier = modifier,
            viewData = it,
            onClick = {
                eventListener(
                    EventData(
                        ProfileEvent.UserAction.CardAction
                            .MediaHorizontalCardClicked(viewData.clickUrl)
                    )
                )
            }
        )

    }
}
