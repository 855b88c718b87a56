/*
 * Builds a footer by handing each piece of data to the renderer taken from LocalViewRenderCL, so
 * drawing depends on that composition local being provided. A label call-to-action is drawn first,
 * then a row holding the reaction and the share. rememberFooterContent wraps this in a remembered
 * composable lambda that callers can pass as content.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorririx.buzz_ui.ui.common.LocalViewRenderCL
import dg.FooterAnalyticsData
import im.LabelCtaData
import im.ReactionData
import im.ShareData

@Composable
fun FooterContent(labelCta: LabelCtaData?, analyticsData: FooterAnalyticsData?, reaction: ReactionData?, share: ShareData?, modifier: Modifier) {
    // When no renderer is provided this is null, and nothing is drawn even if the data is
    // non-null.
    val componentRenderer = LocalViewRenderCL.current

    if (labelCta != null && componentRenderer != null) {
        componentRenderer.render(
            labelCta,
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(0.dp, 0.dp, 16.dp, 16.dp))
                .background(Color(0xFF1C1C1C)),
            null,
            analyticsData
        )
    }

    // The share check is nested inside this one, so share data with a null reaction renders
    // nothing.
    if (reaction != null) {
        Row(modifier = Modifier.padding(top = 8.dp)) {
            if (componentRenderer != null) {
                // The caller's modifier is applied to the reaction and share, not to the label or
                // the row. The share also gets a 6dp start gap and no analytics data.
                componentRenderer.render(reaction, modifier, null, analyticsData)
            }
            if (share != null) {
                if (componentRenderer != null) {
                    componentRenderer.render(share, modifier.padding(start = 6.dp), null, null)
                }
            }
        }
    }
}

/**
 * Remembers the footer as composable content; it is recreated only when the label, reaction or share data change.
 */
@Composable
fun rememberFooterContent(labelCta: LabelCtaData?, footerReactionData: FooterAnalyticsData?, reaction: ReactionData?, share: ShareData?, modifier: Modifier): @Composable () -> Unit {
    // The keys leave out the analytics data and modifier, so the lambda keeps the values it was
    // created with until the label, reaction or share change.
    return remember<@Composable () -> Unit>(labelCta, reaction, share) {
        {
            FooterContent(labelCta, footerReactionData, reaction, share, modifier)
        }
    }
}
