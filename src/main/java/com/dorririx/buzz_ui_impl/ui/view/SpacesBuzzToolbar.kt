package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.buzz.widget.FeedHeaderWidgetData
import app.feed.model.FeedWidgetLifecycleData
import com.dorririx.buzz_ui_api.data.BuzzUIParams
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.util.BuzzColors
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.lib_analytics.TrackEngagementEvent

@Composable
fun SpacesBuzzToolbar(
    headerData: FeedHeaderWidgetData,
    buzzUIParams: BuzzUIParams?,
    onCloseClick: (() -> Unit)?
) {

    // Lifecycle data shown by the debug lifecycle wrapper
    val lifecycleData = remember { derivedStateOf { mutableStateOf<FeedWidgetLifecycleData?>(null) } }
    // Read during composition, because the click lambda below cannot read composition locals.
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current

    // Reading the inner state's value here makes a change to it recompose this wrapper.
    DebugFeedWidgetLifeCycleComposable(lifecycleData.value.value) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .drawBehind {
                    // A null params object or a null colour falls back to black. Otherwise the
                    // value is read as a packed ARGB int, so it must carry its alpha byte.
                    val bgColor = buzzUIParams?.backgroundColour?.let { Color(it.toInt()) }
                        ?: Color.Black
                    this.drawRect(bgColor)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Spacer(
                Modifier
                    .width(3.dp)
                    .height(20.dp)
                    .background(BuzzColors.highlight)
            )

            // A null params object or a null flag both count as disabled. A null header title also
            // hides the text.
            if (true == buzzUIParams?.isToolbarTitleEnabled) {
                headerData.feedHeaderTitleViewData?.title?.let {
                    // Weight 1 takes the leftover width, so the close icon stays at the end.
                    // Without a title, the icon sits right after the accent bar.
                    Text(
                        text = it,
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 16.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = BuzzTypography.typography.titleStyle.copy(
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    )
                }

            }

            TrackEngagementEvent("trend_header", "close_button_clicked", "click") {
                LocalResourceImageAtom(
                    Modifier
                        .padding(end = 16.dp)
                        .size(32.dp)
                        .rippleFreeClickable {
                            // Logs before closing. A null logger skips logging but still runs the
                            // close callback.
                            buzzAnalyticsLogger?.logEngagement(this@TrackEngagementEvent)
                            onCloseClick?.invoke()
                        },
                    R.drawable.ic_circle_close
                )
            }

        }
    }
}
