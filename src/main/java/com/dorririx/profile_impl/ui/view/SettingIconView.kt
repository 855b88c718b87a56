/*
 * Shows a white-tinted settings icon loaded from the viewData.img URL. Tapping it sends a
 * SettingIconClicked event with viewData.clickUrl through the listener from LocalEventListener.
 * When img is null, nothing is drawn.
 */
package com.dorririx.profile_impl.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import app.profile.ProfileEvent
import com.dorririx.composable_respository.Extension
import com.dorririx.composable_respository.NetworkImageKMP
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.profile_api.data.views.SettingsIconViewData
import event.EventData

@Composable
fun SettingIconView(viewData: SettingsIconViewData, modifier: Modifier) {
    // The listener is read once per composition, and the click lambda uses that instance.
    val eventListener = LocalEventListener.current
    viewData.img?.let { url ->
        NetworkImageKMP(
            url,
            modifier = with(Extension) {
                // Click handling is added on top of the caller's modifier; the empty trailing
                // lambda after onClick does nothing.
                modifier.rippleFreeMultiClickable(
                    onClick = {
                        eventListener(EventData(ProfileEvent.UserAction.SettingIconClicked(viewData.clickUrl)))
                    }
                ) {}
            },
            colorFilter = ColorFilter.tint(Color.White)
        )
    }

}
