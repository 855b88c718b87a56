/*
 * Draws a 48dp footer bar pinned to the bottom of its box, with a trend icon and name, a caret,
 * and a media progress bar underneath. The surrounding engagement tracker is given a click scope
 * that sends a CTA click event with the trend name and URL to the event listener. Taps on the bar
 * or on the caret report an engagement detail with the current playback position added to the
 * footer analytics data. Icon and opacity both depend on the label data.
 */
package com.dorririx.buzz_ui_impl.ui.view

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
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.analytics6.FooterAnalyticsData
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.ellipsize
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import com.melravo.playercore.ui.LocalUiProgressDataCL
import event.EventData

@Composable
fun BoxScope.WidgetInFooter(labelCta: LabelCtaViewData?, analyticsData: FooterAnalyticsData?) {
    val eventListener = LocalEventListenerCL.current
    val analytics = LocalBuzzAnalyticsComposition.current
    // Null when no progress source is provided, and also on the first composition because
    // collection starts from null.
    val uiProgressData = LocalUiProgressDataCL.current?.collectAsState(initial = null)?.value
    // Dimmed when there is no link to open
    val alpha = if (!labelCta?.url.isNullOrBlank()) 1f else 0.5f
    // The trending icon needs a non-blank trend name, so a blank name shows the alert icon just
    // like a missing one.
    val imageRes = if (!labelCta?.trendName.isNullOrBlank()) {
        R.drawable.ic_trending_up
    } else {
        R.drawable.ic_alert
    }
    // If analyticsData is null, the widget argument is the literal string "null" because toString
    // is called on a nullable value.
    TrackEngagementEvent(
        analyticsData?.widget.toString(),
        "click",
        "topic_bar_clicked",
        clickEventScope = {
            eventListener(
                EventData(
                    ViewEvent.CtaClick(
                        CtaViewData.GenericCtaViewData(labelCta?.trendName, labelCta?.url)
                    )
                )
            )
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .align(Alignment.BottomCenter)
                .rippleFreeClickable {
                    // The bar tap reports only when url is non-null, although it may be blank. The
                    // caret tap below reports with no such check.
                    if (labelCta?.url != null) {
                        // A null uiProgressData turns currentVideoProgress into the string "null".
                        // A null analyticsData means null is passed as the detail.
                        analytics?.trackEngagementDetail(
                            this@TrackEngagementEvent,
                            analyticsData?.copy(currentVideoProgress = uiProgressData?.position.toString())
                        )
                    }
                }
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    LocalResourceImageAtom(
                        modifier = Modifier.alpha(alpha),
                        drawableId = imageRes
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // A null trendName falls back to the fixed text. A blank name is still passed
                    // to ellipsize with a limit of 34.
                    Text(
                        text = labelCta?.trendName?.ellipsize(34) ?: "Trend not identified",
                        style = BuzzTypography.typography.h2.copy(
                            color = Color.White.copy(alpha = alpha)
                        )
                    )
                }
                LocalResourceImageAtom(
                    modifier = Modifier.padding(horizontal = 16.dp).alpha(alpha)
                        .rippleFreeClickable {
                            analytics?.trackEngagementDetail(
                                this@TrackEngagementEvent,
                                analyticsData?.copy(currentVideoProgress = uiProgressData?.position.toString())
                            )
                        },
                    drawableId = R.drawable.ic_caretright
                )
            }
            // Called on the outer BoxScope receiver and placed in the same Column, so it sits
            // below the row inside the 48dp height.
            this@WidgetInFooter.MediaProgressBar()
        }
    }
}
