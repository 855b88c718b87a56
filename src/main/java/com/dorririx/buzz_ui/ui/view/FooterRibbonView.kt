/*
 * Renders a footer ribbon as one tappable row: an optional bold title, an optional subtitle line
 * with a people icon, and a trailing arrow. FooterRibbonView reads three composition locals. It
 * wraps the row in TrackEngagementEvent, whose callback sends a FooterRibbon click WidgetEvent
 * carrying the ribbon's title and deeplink. Tapping the row separately logs a footer-ribbon
 * analytics click, but only when a deeplink exists. The preview drives it with sample text and no
 * analytics data.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.common.LocalBuzzPlayerCallbackCL
import com.dorririx.buzz_ui.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui.ui.common.clickableTracked
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.composableRepository.loadImage
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import dg.AnalyticsData
import dg.FooterAnalyticsData
import im.LabelCtaData
import im.RibbonAction
import jm.SegmentPositionDelegate
import km.WidgetAction
import km.WidgetEvent

/**
 * Emits nothing when ribbonData is null. The caller's modifier is applied before the 12dp padding,
 * so any clip or background the caller passes covers the padded area too.
 */
@Composable
fun FooterRibbonView(
    modifier: Modifier,
    lifecycle: SegmentPositionDelegate?,
    ribbonData: LabelCtaData?,
    analyticsData: AnalyticsData?,
) {
    if (ribbonData != null) {
        // The locals are read once during composition so that the click and engagement lambdas
        // below capture them.
        val eventListener = LocalEventListenerCL.current
        val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
        val buzzPlayerCallBack = LocalBuzzPlayerCallbackCL.current

        // The key is the FooterAnalyticsData id as text; if analyticsData is null or another
        // subtype, the safe call gives null and toString yields "null". The event is sent even
        // when deeplink is null.
        TrackEngagementEvent(
            key1 = (analyticsData as? FooterAnalyticsData)?.id.toString(),
            globalEvent = "click",
            engagementType = "topic_bar_clicked",
            interactionCallback = {
                eventListener(
                    WidgetEvent(
                        event = WidgetAction.Click.FooterRibbon(
                            data = RibbonAction.TappedFooterRibbon(
                                title = ribbonData.title,
                                deeplink = ribbonData.deeplink,
                            )
                        )
                    )
                )
            }
        ) {
            Row(
                modifier = modifier
                    .padding(12.dp)
                    .clickableTracked(
                        onItemClick = {
                            // Only log the click when the ribbon has somewhere to go
                            ribbonData.deeplink?.let {
                                // Sends a copy of the footer analytics with pid set to the
                                // player's current pid as text, which becomes "null" when there is
                                // no player callback; non-footer analytics data is passed as null.
                                buzzAnalyticsLogger?.logFooterRibbonClick(this,
                                    (analyticsData as? FooterAnalyticsData)
                                        ?.copy(pid = buzzPlayerCallBack?.getCurrentPid().toString())
                                )
                            }
                        }
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The column and the arrow share the row's width in the ratio 1 to 0.14, so the
                // text gets about 1/1.14, roughly 88 percent, and long titles wrap rather than
                // push the arrow out.
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    ribbonData.title?.let {
                        Text(
                            text = it,
                            style = BuzzTheme.typography
                                .subhead
                                .copy(color = Color.Black, fontSize = 12.sp, fontWeight = FontWeight(700))
                        )
                    }
                    ribbonData.subtitle?.let {
                        Row(
                            modifier = Modifier.padding(top = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            loadImage(
                                modifier = Modifier.padding(end = 6.dp),
                                drawable = com.dorririx.buzz_ui.R.drawable.ic_people
                            )
                            // Aligning by baseline keeps the subtitle text level within the icon
                            // row.
                            Text(
                                modifier = Modifier.alignByBaseline(),
                                text = it,
                                style = BuzzTheme.typography
                                    .caption
                                    .copy(color = Color.Black, fontSize = 12.sp)
                            )
                        }
                    }
                }
                loadImage(
                    modifier = Modifier
                        .weight(0.14f),
                    drawable = com.dorririx.buzz_ui.R.drawable.ic_buzz_cta_arrow
                )
            }
        }
    }
}

@Preview
@Composable
fun FooterRibbonViewPreview() {
    // Rounds only the bottom corners by 16dp on a dark background, matching a ribbon attached
    // under other content.
    FooterRibbonView(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                shape = RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 0.dp,
                    bottomEnd = 16.dp,
                    bottomStart = 16.dp
                )
            )
            .background(Color(0xFF1C1C1C)),
        lifecycle = null,
        ribbonData = LabelCtaData(
            title = "What for Bigg Boss, what’s new?",
            subtitle = "+56k",
            deeplink = "https://www.google.com"
        ),
        analyticsData = null
    )
}
