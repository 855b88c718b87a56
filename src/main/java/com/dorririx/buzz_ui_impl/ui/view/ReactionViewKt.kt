/*
 * Draws a pill-shaped reaction counter and handles a reaction tap. ReactionView keeps its own copy
 * of viewData.count in Compose state, so the label changes without waiting for new data. The tap
 * logic goes to TrackEngagementEvent as clickEventScope. That block changes the shared
 * ReactionViewData in place (count and reacted), sets a local flag that swaps the static icon for
 * a Lottie animation, and sends ViewEvent.ReactionClick to the listener from LocalEventListenerCL.
 * Both pieces of remembered state are keyed on viewData, so a new object resets them.
 */
package com.dorririx.buzz_ui_impl.ui.view

import com.dorririx.buzz_ui_impl.util.Highlight
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.common.R
import com.dorririx.common.extentions.AnimationUrls
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.NetworkLottieAtom
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_buzz_api.data.view.ReactionType
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import event.EventData
import app.analytics5.ExtrasProvider
import app.analytics6.FooterAnalyticsData

@Composable
@Preview
fun ReactionViewPreview() {
    // Preview with a count of 10, not yet reacted and no analytics extras; the count is non-null,
    // so the pill is drawn.
    ReactionView(ReactionViewData(10L, false, ReactionType.StreamReaction(null, null, null, null), null), Modifier, null)
}

@Composable
fun ReactionView(
    viewData: ReactionViewData,
    modifier: Modifier,
    analyticsData: ExtrasProvider?
) {
    // Local copy of the count so a tap redraws at once. It is keyed to viewData, so a different
    // viewData resets it.
    val localReactionCount = remember(viewData) { mutableStateOf(viewData.count) }
    val eventListener = LocalEventListenerCL.current
    // Nullable: when no logger is provided, taps on the Row log nothing.
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    // Remembered without a key, so one AnimationUrls is kept for as long as this composable stays
    // in the composition; its urlMap supplies the add_to_zing animation.
    val lottieExt = remember { AnimationUrls() }
    // Becomes true only after the clickEventScope block runs in this composition. It is keyed like
    // the count, so a new viewData shows the static icon again.
    val isReactedBySelf = remember(viewData) { mutableStateOf(false) }
    // A null count draws nothing at all, not even the border.
    localReactionCount.value?.let {
        // Only FooterAnalyticsData carries a widget; for any other extras, container is null and
        // the first argument becomes the string "null".
        val container = analyticsData as? FooterAnalyticsData
        // In clickEventScope the count goes up by one on viewData itself and is copied to local
        // state, e.g. 10 becomes 11 in both, while a null count stays null. reacted is set to
        // true, so the reacted == false check on the Row fails on later taps.
        TrackEngagementEvent(
            container?.widget.toString(),
            "click",
            "zing_clicked",
            clickEventScope = {
                isReactedBySelf.value = true
                viewData.count = viewData.count?.plus(1L)
                viewData.reacted = true
                localReactionCount.value = viewData.count
                eventListener(EventData(ViewEvent.ReactionClick(viewData)))
            }
        ) {
            Row(
                modifier = modifier
                    .height(32.dp)
                    .border(1.dp, Highlight, RoundedCornerShape(24.dp))
                    .shadow(1.dp, RoundedCornerShape(24.dp))
                    .background(Color.White, RoundedCornerShape(24.dp))
                    .padding(
                        start = 12.dp,
                        top = 8.dp,
                        end = 12.dp,
                        bottom = 8.dp
                    )
                    .rippleFreeClickable(onClick = {
                        if (viewData.reacted == false) {
                            // Logs only while viewData.reacted is exactly false, and a null
                            // reacted logs nothing; this@TrackEngagementEvent passes the enclosing
                            // receiver scope along with the extras.
                            buzzAnalyticsLogger?.trackEngagementWithExtrasDetail(this@TrackEngagementEvent, analyticsData)
                        }

                    }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (isReactedBySelf.value) {
                    // Scale, offset and rotate adjust the add_to_zing clip inside a 16dp box.
                    NetworkLottieAtom(
                        modifier = Modifier
                            .size(16.dp)
                            .scale(1.8f, 1.8f)
                            .offset(-0.7.dp, -1.24.dp)
                            .rotate(-0.5f),
                        lottieExt.urlMap["add_to_zing"],
                        1
                    )
                } else {
                    // Without a local tap, the icon follows viewData.reacted: true picks the
                    // reacted drawable, while false or null picks the non-reacted one.
                    LocalResourceImageAtom(
                        Modifier
                            .padding(end = 2.dp)
                            .height(18.dp),
                        R.drawable.ic_count_zing_reacted.takeIf { viewData.reacted == true }
                            ?: R.drawable.ic_count_zing_non_reacted
                    )
                }
                // Shows the remembered count, so it includes the increment from a tap.
                Text(
                    text = it.toString(),
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .wrapContentWidth(),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = BuzzTypography.typography.h3.copy(
                        color = Color(0xFF5F5F5F),
                        lineHeight = 14.sp
                    )
                )
            }
        }
    }
}
