/*
 * Draws a profile widget with an optional title row and a "view all" link above a grid of cards,
 * where each card is drawn by a ViewRenderer obtained through Koin. The link is shown only when
 * the call-to-action has a non-empty url. Tapping it calls handleWidgetClick with the listener
 * read from LocalEventListener. That function picks which event to send from the type of the first
 * entry.
 */
package com.dorririx.profile_impl.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.composable_respository.Extension
import com.dorririx.composable_respository.provider.LocalCornerRadiusProvider
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.composable_respository.provider.LocalScreenSize
import com.dorririx.profile_api.data.views.MediaHorizontalCardData
import com.dorririx.profile_api.data.views.ProductHorizontalCardData
import com.dorririx.profile_api.data.views.UnknownHorizontalCardData
import app.profile.widget.ProfileHorizontalListWidgetData
import app.profile.ProfileEvent
import theme.profileTypography
import app.render.ViewRenderer
import event.EventData
import org.koin.compose.koinInject

@Composable
internal fun ProfileHorizontalListWidget(
    modifier: Modifier,
    widgetData: ProfileHorizontalListWidgetData,
    index: Int
) {
    val eventListener: (EventData) -> Unit = LocalEventListener.current
    val viewRender: ViewRenderer = koinInject()
    val state = rememberLazyGridState()
    val screenSize = LocalScreenSize.current
    val title = widgetData.title

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        title?.let { title ->
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 16.dp),
                style = profileTypography().titleStyle.copy(
                    fontWeight = FontWeight.SemiBold
                ),
            )
        }

        // The link is skipped when cta or its url is null or empty. Its label falls back to "View
        // all" when the cta text is null.
        widgetData.cta?.url?.takeIf {
            it.isNotEmpty()
        }?.run {
            Text(
                text = widgetData.cta?.text ?: "View all",
                modifier = with(Extension) {
                    // A click passes the whole widget data to handleWidgetClick, so the event is
                    // chosen from the entries rather than from anything on the link itself.
                    Modifier.padding(horizontal = 16.dp, vertical = 2.dp).rippleFreeMultiClickable(
                        onClick = { handleWidgetClick(widgetData, eventListener) }
                    ) {}
                },
                style = profileTypography().linkStyle.copy(
                    fontSize = 12.sp
                ),
            )
        }
    }

    Spacer(modifier = Modifier.padding(8.dp))

    // Cards rendered inside this block read 8.dp from LocalCornerRadiusProvider. Composables
    // outside it are not affected.
    CompositionLocalProvider(LocalCornerRadiusProvider provides 8.dp) {
        // Null entries render no grid at all. An empty list still creates an empty grid.
        widgetData.entries?.let {
            // Adaptive(112.dp) fits as many columns of at least 112dp as the width allows. For
            // example, on a 360dp width, 16dp of padding leaves 344dp, and (344 + 8) / (112 + 8)
            // rounds down to 2 columns. User scrolling is off, so the grid is limited only by the
            // cap of twice the screen height.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(112.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = screenSize.heightDp * 2),
                state = state,
                contentPadding = PaddingValues(horizontal = 8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                userScrollEnabled = false
            ) {
                items(it) { data ->
                    viewRender.renderView(data, Modifier, null, null)
                }
            }
        }
    }
}

fun handleWidgetClick(
    widgetData: ProfileHorizontalListWidgetData,
    eventListener: (EventData) -> Unit
) {
    // Only the first entry decides the event. Null or empty entries give null, which matches no
    // typed branch, so nothing is sent.
    val cardData = widgetData.entries?.firstOrNull()
    when (cardData) {
        is ProductHorizontalCardData -> {
            // Both events carry the cta url unchanged, which may be null here.
            eventListener(
                EventData(
                    ProfileEvent.UserAction.ViewAllAction.WishlistHorizontalViewAllClicked(
                        widgetData.cta?.url
                    )
                )
            )
        }

        is MediaHorizontalCardData -> {
            eventListener(
                EventData(
                    ProfileEvent.UserAction.ViewAllAction.MediaHorizontalViewAllClicked(
                        widgetData.cta?.url
                    )
                )
            )
        }

        // Unknown cards and any other entry type send no event.
        UnknownHorizontalCardData -> {}
        else -> {}
    }
}
