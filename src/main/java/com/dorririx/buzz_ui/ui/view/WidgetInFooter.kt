/*
 * Draws a 48dp footer bar pinned to the bottom centre of the enclosing box, showing a topic label
 * with a leading icon and a trailing caret. The label data sets the look: a missing or blank CTA
 * dims the icon and text, and a missing or blank label swaps the trending icon for an alert icon.
 * TrackEngagementEvent wraps the bar and sends a footer CTA-click widget event. Separately, the
 * bar and the caret each log a topic-bar click, with the analytics data copied to carry the
 * current video id.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorririx.buzz_ui.R
import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.common.LocalBuzzPlayerCallbackCL
import com.dorririx.buzz_ui.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui.ui.common.widgetClick
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.composableRepository.Image
import com.dorririx.composableRepository.ellipsize
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import dg.FooterAnalyticsData
import im.LabelCtaData
import im.WidgetCta
import km.WidgetAction
import km.WidgetEvent

@Composable
fun BoxScope.WidgetInFooter(
    isCompactMode: Boolean,
    labelCta: LabelCtaData?,
    analyticsData: FooterAnalyticsData?
) {
    val eventListener = LocalEventListenerCL.current
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    val buzzPlayerCallBack = LocalBuzzPlayerCallbackCL.current
    // Both are vals assigned exactly once by the if/else branches below, so every path must set
    // them.
    val alpha : Float
    val imageRes : Int
    val labelText = labelCta?.cta
    // The footer is dimmed when there is no CTA to follow
    if(labelCta == null || labelText.isNullOrBlank()){
        alpha = 0.5F
    } else{
        alpha = 1F
    }
    // The icon depends on the label, not the CTA, so a label without a CTA shows the trending icon
    // at half opacity.
    if(labelCta == null || labelCta.label.isNullOrBlank()){
        imageRes = R.drawable.ic_alert
    } else {
        imageRes = R.drawable.ic_trending_up
    }

    // The onClick event is built even when labelCta is null; the Label then carries two nulls.
    TrackEngagementEvent(
        analyticsData?.contentId.toString(),
        "click",
        "topic_bar_clicked",
        onClick = {
            eventListener(WidgetEvent(WidgetAction.Footer.CtaClick(WidgetCta.Label(labelCta?.label, labelCta?.cta))))
        }
    ) {
        // Keeps the content receiver so the nested click lambdas pass this scope to the logger.
        val scope = this
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .align(Alignment.BottomCenter)
                .widgetClick {
                    // The check is only for null, so a blank CTA still logs here even though the
                    // footer is dimmed.
                    if (labelCta != null && labelCta.cta != null) {
                        // The string template turns a null callback or a null id into the text
                        // "null" rather than skipping the copy.
                        buzzAnalyticsLogger?.logTopicBarClick(scope, analyticsData?.copy(videoId = "${buzzPlayerCallBack?.getCurrentVideoId()}"))
                    }
                }
        ) {
            // In compact mode a 1dp divider in 40% white sits above the row, inside the fixed 48dp
            // height.
            if (isCompactMode) {
                Spacer(
                    Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(
                            Color.White.copy(alpha = 0.4f)
                        )
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        modifier = Modifier
                            .alpha(alpha),
                        drawable = imageRes
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // A null label falls back to the fixed text; a blank label is passed to
                    // ellipsize and shown next to the alert icon.
                    Text(
                        text = labelCta?.label?.let { ellipsize(it, 34) } ?: "Trend not identified",
                        style = BuzzTheme.typography.label.copy(color = Color.White.copy(alpha = alpha))
                    )
                }
                Image(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .alpha(alpha)
                        .widgetClick {
                            // Unlike the bar, the caret logs whenever a logger is present, even
                            // with no label or CTA.
                            if (buzzAnalyticsLogger != null) {
                                buzzAnalyticsLogger.logTopicBarClick(scope, analyticsData?.copy(videoId = "${buzzPlayerCallBack?.getCurrentVideoId()}"))
                            }
                        },
                    drawable = R.drawable.ic_caretright
                )
            }
        }
    }
}
