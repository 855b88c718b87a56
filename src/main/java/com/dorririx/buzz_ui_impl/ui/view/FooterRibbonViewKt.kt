/*
 * Draws a footer ribbon with a trend title, an optional people count with an icon, and a trailing
 * arrow, and reports taps on it. When ribbon data is present, the composable reads the event
 * listener, the analytics logger and the playback progress from composition locals. It then wraps
 * its layout in TrackEngagementEvent, whose click scope sends a CTA click event carrying the trend
 * name and url. The row's own click handler separately logs engagement detail with the current
 * video progress copied into the footer analytics. A preview function renders it with sample data
 * on a background rounded only at the bottom.
 */
package com.dorririx.buzz_ui_impl.ui.view

import app.analytics6.FooterAnalyticsData
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melravo.playercore.ui.LocalUiProgressDataCL
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import event.EventData
import app.analytics5.ExtrasProvider
import app.playback.FocusState

@Composable
fun FooterRibbonView(
    modifier: Modifier,
    lifecycle: FocusState?,
    ribbonData: LabelCtaViewData?,
    analyticsData: ExtrasProvider?,
) {
    // With null ribbon data the composable emits no UI and reads none of the composition locals.
    if (ribbonData != null) {
        val eventListener = LocalEventListenerCL.current
        val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
        // Progress collection starts from null, so uiProgressData is null before the first
        // emission and whenever no progress provider is in scope; the click handler below captures
        // the value from the latest recomposition.
        val uiProgressState = LocalUiProgressDataCL.current?.collectAsState(null)
        val uiProgressData = uiProgressState?.value
        // A safe cast: analytics of any other type become null here instead of throwing.
        val footerAnalyticsData = analyticsData as? FooterAnalyticsData
        // The tag arguments mark this engagement as a click named topic_bar_clicked; the click
        // scope turns the ribbon into a generic CTA click event built from the trend name and url.
        TrackEngagementEvent(
            footerAnalyticsData?.widget.toString(),
            "click",
            "topic_bar_clicked",
            clickEventScope = {
                eventListener(
                    EventData(
                        ViewEvent.CtaClick(
                            CtaViewData.GenericCtaViewData(
                                ribbonData.trendName,
                                ribbonData.url
                            )
                        )
                    )
                )
            }
        ) {
            val buzzModifier = modifier.padding(12.dp)
                .rippleFreeClickable {
                    // Detail logging happens only when the ribbon has a url and a logger is
                    // provided; otherwise a tap does nothing in this handler.
                    if (ribbonData.url != null) {
                        if (buzzAnalyticsLogger != null) {
                            // Attach the current video progress to the footer analytics before logging
                            buzzAnalyticsLogger.trackEngagementDetail(
                                this@TrackEngagementEvent, (analyticsData as? FooterAnalyticsData)?.copy(
                                    currentVideoProgress = uiProgressData?.position.toString()
                                )
                            )
                        }
                    }
                }

            Row(modifier = buzzModifier, verticalAlignment = Alignment.CenterVertically) {
                // Weights 1 and 0.14 split the row's width, so the text column gets 1/1.14, about
                // 88 percent, and the arrow about 12 percent.
                Column(modifier = Modifier.weight(1f)) {
                    val trendingText = ribbonData.trendName
                    // The title and the count row are each left out when their value is null, so
                    // the column can be empty.
                    if (trendingText != null) {
                        Text(
                            text = trendingText,
                            style = BuzzTypography.typography.h2.copy(
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight(700)
                            )
                        )
                    }
                    val shortenCount = ribbonData.countText
                    if (shortenCount != null) {
                        Row(
                            modifier = Modifier.padding(top = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            LocalResourceImageAtom(
                                Modifier.padding(end = 6.dp),
                                R.drawable.ic_people
                            )
                            Text(
                                text = shortenCount,
                                modifier = Modifier.alignByBaseline(),
                                style = BuzzTypography.typography.h3.copy(
                                    color = Color.White,
                                    fontSize = 12.sp
                                )
                            )
                        }
                    }
                }
                val buzzCtaArrow = R.drawable.ic_buzz_cta_arrow
                LocalResourceImageAtom(
                    Modifier.weight(0.14f),
                    buzzCtaArrow
                )
            }
        }
    }
}

@Composable
fun FooterRibbonViewPreview() {
    // RoundedCornerShape takes top-start, top-end, bottom-end and bottom-start in that order, so
    // only the two lower corners get the 16dp radius; with null analytics, preview taps log no
    // engagement detail.
    FooterRibbonView(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    0.dp,
                    0.dp,
                    16.dp,
                    16.dp
                )
            )
            .background(
                Color(4280032284)
            ),
        lifecycle = null,
        ribbonData = LabelCtaViewData("What for Bigg Boss, what’s new?", "+56k", "https://www.google.com"),
        analyticsData = null
    )
}
