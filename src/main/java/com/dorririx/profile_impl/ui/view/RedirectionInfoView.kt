/*
 * Draws a full-width clickable row showing redirect info: an optional small leading image,
 * optional text and a trailing forward arrow. The leading image goes through a ViewRenderer taken
 * from Koin. The event listener comes from the LocalEventListener composition local. A tap
 * anywhere on the row sends a RedirectionViewClicked event carrying viewData.clickUrl to that
 * listener.
 */
package com.dorririx.profile_impl.ui.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.profile.ProfileEvent
import theme.profileTypography
import app.render.ViewRenderer
import com.selrofen.dorririx.surface.profile_impl.generated.resources.DrawableScope
import com.selrofen.dorririx.surface.profile_impl.generated.resources.icForwardProfile
import com.dorririx.composable_respository.Extension
import com.dorririx.composable_respository.LocalImageKMP
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.lib_buzz_api.data.view.ImageViewData
import com.dorririx.profile_api.data.views.RedirectInfoData
import event.EventData
import org.koin.compose.koinInject

@Composable
fun RedirectInfoView(modifier : Modifier = Modifier,
                     viewData: RedirectInfoData) {

    val viewRenderer: ViewRenderer = koinInject()
    // Reading .value here means the click lambda below captures the listener from the current
    // composition.
    val eventListener = rememberUpdatedState(LocalEventListener.current).value
    val sizeModifier = modifier.fillMaxWidth().padding(top = 16.dp)
    // The Extension scope is what makes rippleFreeMultiClickable callable; the empty trailing
    // lambda passed after onClick does nothing.
    val clickModifier = with(Extension) {
        sizeModifier.rippleFreeMultiClickable(onClick = {
            eventListener(EventData(ProfileEvent.UserAction.RedirectionViewClicked(viewData.clickUrl)))
        }) {}
    }
    Row(verticalAlignment = Alignment.CenterVertically, modifier = clickModifier) {
        // With a null image, neither the image nor its 8dp spacer is added, so the text starts at
        // the row's left edge.
        viewData.image?.let { image ->
            viewRenderer.renderView(
                viewData = ImageViewData(null, image, null),
                modifier = Modifier.size(16.dp),
                null,
                null)
            Spacer(modifier = Modifier.width(8.dp))
        }
        // Null or empty text skips the Text entirely, leaving the arrow as the only weighted
        // child, so it takes all leftover width.
        viewData.text?.let {  text ->
            if (text.isNotEmpty()) {
                Text(
                    text = text,
                    modifier = Modifier.weight(1F),
                    style = profileTypography().body.copy(
                        color = Color(0xFF0D0032),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    ),
                )
            }
        }
        // The arrow has no click handler of its own; taps on it reach the row's clickModifier.
        LocalImageKMP(
            modifier = Modifier.weight(0.1F).align(Alignment.CenterVertically),
            resource = DrawableScope.icForwardProfile,
            contentDescription = "Forward icon",
            colorFilter = ColorFilter.tint(Color.Black)
        )
    }
}
