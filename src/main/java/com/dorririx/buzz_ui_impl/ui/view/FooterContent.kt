/*
 * Builds a footer from optional view data by passing each piece to the renderer taken from
 * LocalViewRenderCL. The label call-to-action is emitted first, then a row holding the reaction
 * and, after it, the share view. rememberFooterContent wraps the same call in a remembered
 * composable lambda for callers that place the footer later.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.analytics6.FooterAnalyticsData
import com.dorririx.buzz_ui_impl.ui.common.LocalViewRenderCL
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.ShareViewData

@Composable
fun FooterContent(
    labelCta: LabelCtaViewData?,
    analyticsData: FooterAnalyticsData?,
    reaction: ReactionViewData?,
    share: ShareViewData?,
    modifier: Modifier
) {
    // When this renderer is null, every renderView call below does nothing, so no part of the
    // footer is drawn.
    val viewRenderer = LocalViewRenderCL.current

    // This view gets its own full-width modifier, rounded only at the bottom corners, and the
    // caller's modifier is not applied to it.
    labelCta?.let {
        viewRenderer?.renderView(
            it,
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(0.dp, 0.dp, 16.dp, 16.dp))
                .background(Color(0xFF1C1C1C)),
            null,
            analyticsData
        )
    }

    reaction?.let {
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            viewRenderer?.renderView(
                it,
                modifier,
                null,
                analyticsData
            )
            // Share sits inside the reaction block, so a null reaction hides share too; it gets
            // 6dp of start padding and no analytics data.
            share?.let {
                viewRenderer?.renderView(
                    it,
                    modifier.padding(start = 6.dp),
                    null,
                    null
                )
            }
        }
    }
}

/**
 * The lambda is remembered by labelCta, analyticsData, reaction, share and modifier, so a change to
 * any of them builds the lambda again with the current values.
 */
@Composable
fun rememberFooterContent(
    labelCta: LabelCtaViewData?,
    analyticsData: FooterAnalyticsData?,
    reaction: ReactionViewData?,
    share: ShareViewData?,
    modifier: Modifier
): @Composable () -> Unit = remember(labelCta, analyticsData, reaction, share, modifier) {
    // Nothing is composed until the caller invokes this lambda.
    @Composable {
        FooterContent(labelCta, analyticsData, reaction, share, modifier)
    }
}
