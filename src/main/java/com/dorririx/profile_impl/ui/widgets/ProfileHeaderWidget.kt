/*
 * Draws the profile header: a 40dp translucent strip sits above a 48dp bar that holds a close
 * icon, an optional title and a trailing icon or placeholder. Tapping the close icon sends a
 * CloseProfile user action to the event listener taken from the composition local. The trailing
 * icon is drawn by a ViewRenderer resolved from Koin. The caller's modifier applies only to the
 * bar row, not to the strip above it.
 */
package com.dorririx.profile_impl.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import com.selrofen.dorririx.surface.profile_impl.generated.resources.DrawableScope
import com.selrofen.dorririx.surface.profile_impl.generated.resources.icCloseBlackProfile
import com.dorririx.composable_respository.Extension.rippleFreeMultiClickable
import com.dorririx.composable_respository.LocalImageKMP
import com.dorririx.composable_respository.provider.LocalEventListener
import event.EventData
import app.profile.ProfileEvent
import org.koin.compose.koinInject
import app.render.ViewRenderer
import app.profile.theme.ProfileColors
import theme.profileTypography
import app.profile.widget.ProfileHeaderWidgetData

@Composable
internal fun ProfileHeaderWidget(modifier: Modifier, widgetData: ProfileHeaderWidgetData?, index: Int) {

    // Resolved from the Koin container during composition and used only for the trailing icon.
    val viewRenderer: ViewRenderer = koinInject()
    // Reading .value right away gives the listener of the current composition, and that is the
    // instance the close click lambda below captures.
    val eventListener = rememberUpdatedState(LocalEventListener.current).value

    Column {
        // The top strip uses 0.8 alpha, slightly more opaque than the bar's 0.75, so the two bands
        // read as separate.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(ProfileColors.primaryColor.copy(alpha = 0.8f))
        )
        // SpaceBetween pins the close icon to the start and the trailing item to the end, leaving
        // the title centred between them. With no title, the two remaining children split to the
        // edges.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(ProfileColors.primaryColor.copy(alpha = 0.75f))
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The close icon is tinted white so it stays visible on the primary-coloured bar.
            LocalImageKMP(
                modifier = Modifier
                    .padding(4.dp)
                    .size(26.dp)
                    .rippleFreeMultiClickable(onClick = {
                        eventListener.invoke(EventData(ProfileEvent.UserAction.CloseProfile))
                    }) {},
                resource = DrawableScope.icCloseBlackProfile,
                colorFilter = ColorFilter.tint(Color.White)
            )
            // The title is skipped for both a null and an empty string. When shown, it is limited
            // to one line.
            widgetData?.title?.takeIf { it.isNotEmpty() }?.let { Text(
                text = it,
                color = Color.White,
                maxLines = 1,
                style = profileTypography().headerTitle
            ) }

            // Without an icon, a spacer of the same size keeps the row layout stable
            widgetData?.icon?.let {
                // The rendered icon sits in a 22dp box with 4dp padding, which matches the size of
                // the fallback spacer.
                viewRenderer.renderView(
                    viewData = it,
                    modifier = Modifier
                        .padding(4.dp)
                        .size(22.dp),
                    null,
                    null
                )
            }
                ?: Spacer(Modifier.size(22.dp))
        }
    }

}
