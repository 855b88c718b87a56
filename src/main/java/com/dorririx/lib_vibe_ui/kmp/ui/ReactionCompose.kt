/*
 * Shows a swipeable reaction toast for a sticky. ReactionNotificationCompose decides whether to
 * show it and logs an impression, then passes a label and a theme to the private ReactionCompose,
 * which draws the card. Nothing is drawn unless the reaction has a non-empty sender name and a
 * positive count. The label comes from comparing the count against three thresholds read from
 * VibeCountReader. onToastClick receives the sticky on a tap and null after a swipe to the end, so
 * one callback covers both outcomes.
 */
package com.dorririx.lib_vibe_ui.kmp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.creation.truncateFirstWord
import app.creation.parseColors
import app.sticker2.ReactionData
import app.sticker2.StickyModel
import app.stickynote.StickyCardTheme
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_common_api.VibeCountReader
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.VibeUtils
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.addParam
import com.dorririx.lib_vibe_ui.kmp.analytics.addParams
import com.dorririx.lib_vibe_ui.kmp.analytics.markTracked
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography

/**
 * Draws the toast card inside a SwipeToDismiss that moves only from start to end; dragging past
 * 40% of the width reports the dismissal through onSwiped.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ReactionCompose(
    modifier: Modifier,
    reactionData: ReactionData,
    stickyCardTheme: StickyCardTheme?,
    zingString: String,
    onSwiped: () -> Unit
) {

    // Every new state is accepted by returning true, but only DismissedToEnd triggers onSwiped;
    // because directions holds only StartToEnd, a drag should not reach DismissedToStart.
    val dismissState = rememberDismissState(confirmStateChange = {
        when (it) {
            DismissValue.DismissedToEnd -> {
                onSwiped.invoke()
            }

            DismissValue.DismissedToStart,
            DismissValue.Default,
                -> {

            }
        }
        return@rememberDismissState true
    })

    // The derived state reads no other state, so it computes once and only holds the inner mutable
    // Int. The .value.value chain below reaches that Int, and writing it from onTextLayout
    // recomposes the Spacer width.
    val spacerSize = remember {
        derivedStateOf {
            mutableStateOf(0)
        }
    }

    // The background lambda is empty, so nothing shows behind the card while it is dragged.
    SwipeToDismiss(state = dismissState, modifier = modifier, directions = setOf(
        DismissDirection.StartToEnd,

        ), dismissThresholds = {
        FractionalThreshold(0.4f)
    }, background = {}, dismissContent = {

        Row(
            modifier = Modifier
                .wrapContentWidth()
                .shadow(elevation = 4.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(
                    start = 4.dp, top = 10.dp, end = 10.dp, bottom = 10.dp
                ), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            // Loads the icon by its resource name through the platform factory and fixes it at
            // 20dp.
            PlatformFactory.create().getLocalResourceImageAtom(
                modifier = Modifier.size(20.dp),
                drawableId = "ic_count_zing_reacted",
                contentDescription = null,
                contentScale = ContentScale.Fit,
                colorFilter = null,
            )
            // The text and its layout callback exist only when senderName is non-null; without
            // them the spacer keeps its last value, which starts at 0.
            reactionData.senderName?.let {
                // The spacer width is pxToDp(270) minus the sum of the measured text width and
                // pxToDp(70), floored at 0. For example, if those conversions gave 100 and 26 and
                // the text measured 50, the spacer would be 24, and any text wider than 74 leaves
                // no gap.
                Text(
                    buildAnnotatedString {
                        // Only the label sits in the bold span; the sender part keeps whatever
                        // weight the style gives.
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(zingString)
                        }
                        append(" from ${it.truncateFirstWord(15)}")
                    },
                    modifier = Modifier.padding(start = 4.dp),
                    color = Color(0xFF1C1C1C),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    onTextLayout = { result ->
                        // Shrink the spacer as the text grows
                        spacerSize.value.value =
                            (VibeUtils().pxToDp(270) - (result.size.width + VibeUtils().pxToDp(70))).coerceAtLeast(0)
                    },
                    style = SoraTypography.captionTypography.h6
                )
            }
            // Adds space after short text so the gradient square sits further right, keeping the
            // card width roughly fixed.
            Spacer(
                modifier = Modifier.width(
                    VibeUtils().formatInt(spacerSize.value.value).dp
                )
            )
            // Modifier order matters here: the 14dp start padding comes before size, so the
            // gradient fills only the 16dp square, and the whole 30dp piece, gap included, is
            // rotated by 4 degrees.
            Spacer(
                modifier = Modifier
                    .rotate(4f)
                    .padding(
                        start = 14.dp,
                    )
                    .size(16.dp)
                    .background(
                        Brush.linearGradient(
                            colors = parseColors(
                                Pair(
                                    stickyCardTheme?.colorStart, stickyCardTheme?.colorEnd
                                )
                            )
                        )
                    )
            )
        }
    })
}

/**
 * Shows the toast only for a named sender with a positive count, and logs an impression below zoom
 * level four.
 */
@Composable
fun ReactionNotificationCompose(
    modifier: Modifier,
    sticky: StickyModel,
    reactionData: ReactionData,
    zoomLevel: ZoomLevel,
    mapImpressionEvent: Map<String, String>? = null,
    onToastClick: (sticky: StickyModel?) -> Unit
) {

    // A null or empty sender name renders nothing, so no count is read and no impression is
    // logged.
    if (!reactionData.senderName.isNullOrEmpty()) {


        // remember has no key, so the count is read from sticky once when this enters composition;
        // later changes to sticky.reaction at the same position won't update it.
        val reactionCount = remember {
            mutableStateOf(
                sticky.reaction?.count ?: 0
            )
        }
        val zingString = remember {
            derivedStateOf {
                // The thresholds are checked in order and the first one the count falls below
                // wins; if they were 5, 10 and 20, a count of 7 gives "Zinger" and 25 gives
                // "Zing-a-ling".
                when {
                    reactionCount.value < VibeCountReader.getCountOne() -> "Zing"
                    reactionCount.value < VibeCountReader.getCountTwo() -> "Zinger"
                    reactionCount.value < VibeCountReader.getCountThree() -> "Zing, Zing"
                    else -> "Zing-a-ling"
                }
            }
        }
        // A missing reaction maps to 0 above, so it hides the toast here.
        if (reactionCount.value > 0) {

            // Impressions are logged only when the zoom level's value is below that of LEVEL_FOUR.
            if (zoomLevel.value < ZoomLevel.LEVEL_FOUR.value) {
                TrackImpressionEvent(
                    "reaction_sticky", source = "activity_board"
                ) {
                    // Caller-supplied params go in first, then the sticky id and count;
                    // reaction_count is read from the live sticky, so a null reaction becomes the
                    // text "null".
                    mapImpressionEvent?.let {
                        addParams(
                            it,
                        )
                    }
                    addParam("sticky_ID", sticky.id)
                    addParam("reaction_count", sticky.reaction?.count.toString())
                    markTracked()
                }
            }

            // The 100dp bottom padding lifts the toast. A tap passes the sticky to onToastClick
            // and a completed swipe passes null, which lets the caller tell the two apart.
            ReactionCompose(
                modifier = modifier
                    .padding(start = 24.dp, end = 24.dp, bottom = 100.dp)
                    .rippleFreeClickable {
                        onToastClick(sticky)
                    },
                reactionData = reactionData,
                stickyCardTheme = sticky.stickyCardTheme,
                zingString = zingString.value,
                onSwiped = {
                    onToastClick(null)
                })

        }
    }

}
