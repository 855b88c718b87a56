/*
 * Builds the profile's "Create" floating button: a column holding an icon glyph above a small
 * label, drawn on the profile's primary colour. A tap sends a CreateFabClicked event through the
 * event listener taken from the composition, and the button has no other state.
 */
package com.dorririx.profile_impl.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.profile.ProfileEvent
import app.profile.theme.ProfileColors
import com.dorririx.composable_repository_cmp.resources.FontScope
import com.dorririx.composable_repository_cmp.resources.iconsFont
import com.dorririx.composable_repository_cmp.resources.soraFont
import com.dorririx.composable_respository.Extension
import com.dorririx.composable_respository.provider.LocalEventListener
import event.EventData
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.Font

@Composable
fun CreateFabView(modifier: Modifier) {
    // The listener is read again from the composition local on each recomposition, so the click
    // lambda always sends to the listener that is current at that time.
    val eventListener = rememberUpdatedState(LocalEventListener.current).value
    Column(
        modifier = with(Extension) {
            // Only the start corners are rounded and the end side stays square; the background
            // comes before the paddings so the colour fills the padded area, and the click handler
            // is added after them so it works on the inner content area.
            modifier
                .background(
                    ProfileColors.primaryColor,
                    shape = RoundedCornerShape(topStart = 30.dp, bottomStart = 30.dp)
                )
                .padding(vertical = 10.dp)
                .padding(start = 16.dp, end = 12.dp)
                .rippleFreeMultiClickable(
                    onClick = {
                        eventListener(EventData(ProfileEvent.UserAction.CreateFabClicked))
                    }
                ) {}
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This character shows as the button's icon only in the icon font set below.
        @OptIn(ExperimentalResourceApi::class)
        Text(
            text = "\ue9fc",
            color = Color.White,
            fontSize = 16.sp,
            fontFamily = FontFamily(Font(FontScope.iconsFont)),

            )
        // The label is half the icon's size and uses the text font, not the icon font.
        Text(
            text = "Create",
            color = Color.White,
            fontSize = 8.sp,
            fontFamily = FontFamily(Font(FontScope.soraFont))
        )

    }
}
