/*
 * Draws a top-right column of overlay controls for the canvas screen: a share button and, beneath
 * it, a mute indicator. statusIconBar chooses which to show from the screen's status provider and
 * the caller's mute-visibility state, then delegates to shareIcon and muteIcon. Both icons fade
 * out while sticky creation is visible. The mute icon reads the screen's timer state to pick its
 * muted look and reports clicks through the analytics logger, while the share button only forwards
 * its tap to the caller's callback.
 */
package com.dorririx.lib_vibe_ui.statusIcons

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.lib_vibe_ui.R
import com.dorririx.lib_vibe_ui.customViews.MuteStatusIcon
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.VibeAnalytics
import com.dorririx.lib_vibe_ui.kmp.ui.rippleFreeClickable
import vibe.canvas.CanvasScreen

/**
 * Both icons require statusProvider.isReady(). The mute icon also needs isMuteIconVisible to be
 * true, so it is composed only when the share icon is composed too.
 */
@Composable
fun statusIconBar(
    vibeFragmentViewModel: CanvasScreen,
    vibeAnalyticsLogger: VibeAnalytics,
    isStickyCreationVisible: Boolean,
    isMuteIconVisible: MutableState<Boolean>,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // Aligning the Column to TopEnd inside a full-width Box pins the icons to the top-right
        // corner, whatever width the caller gives.
        Column(
            modifier = Modifier.align(Alignment.TopEnd),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            if (vibeFragmentViewModel.statusProvider.isReady()) {
                shareIcon(
                    isStickyCreationVisible,
                    onShareClick
                )
            }

            // Reading .value subscribes this composable to the MutableState, so toggling it from
            // outside recomposes the bar.
            if (isMuteIconVisible.value) {
                if (vibeFragmentViewModel.statusProvider.isReady()) {
                    // The 11dp gap is added only together with the mute icon, so no empty space is
                    // left below the share icon when the mute icon is absent.
                    Spacer(modifier = Modifier.height(11.dp))
                    muteIcon(vibeFragmentViewModel, vibeAnalyticsLogger, isStickyCreationVisible)
                }
            }
        }
    }
}

@Composable
fun shareIcon(
    isStickyCreationVisible: Boolean,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Fade-in takes 800 ms and fade-out takes 400 ms, so the icon leaves quickly when sticky
    // creation opens and returns more slowly. muteIcon uses the same timings, so both icons stay
    // in step.
    AnimatedVisibility(
        visible = !isStickyCreationVisible,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(durationMillis = 800)),
        exit = fadeOut(animationSpec = tween(durationMillis = 400)),
    ) {
        shareContent(
            onShareClick
        )
    }
}

@Composable
fun muteIcon(
    vibeFragmentViewModel: CanvasScreen,
    vibeAnalyticsLogger: VibeAnalytics,
    isStickyCreationVisible: Boolean,
    modifier: Modifier = Modifier,
) {
    // Reading the state's value makes this composable recompose whenever the timer state changes.
    val currentPlayerPos = vibeFragmentViewModel.timerState?.value
    // Only a position of exactly 0f counts as muted. Any other value, such as 0.5f, gives false,
    // and so does a null timerState, because null is not equal to 0f.
    val muteStatus = currentPlayerPos == 0f
    AnimatedVisibility(
        visible = !isStickyCreationVisible,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(durationMillis = 800)),
        exit = fadeOut(animationSpec = tween(durationMillis = 400)),
    ) {
        TrackEngagementEvent(
            "mute",
            "click",
            "mute",
            vibeAnalyticsLogger.vibeSessionId,
            "vibes"
        ) {
            // The muted look comes only from muteStatus above. The click lambda passes its
            // receiver to logSessionStartEngagement.
            MuteStatusIcon(muted = muteStatus, onMuteIconClick = {
                vibeFragmentViewModel.timerState
                vibeAnalyticsLogger.logSessionStartEngagement(this)
            })
        }
    }
}

@Composable
fun shareContent(onShareClick: () -> Unit, modifier: Modifier = Modifier) {
    // A translucent light-grey circle is drawn behind the 24x24 dp share drawable.
    // rippleFreeClickable handles taps without showing a ripple.
    LocalResourceImageAtom(
        modifier = modifier
            .background(
                color = Color(0x99DDDDDD),
                shape = CircleShape
            )
            .size(24.dp, 24.dp)
            .rippleFreeClickable {
                onShareClick()
            },
        drawableId = R.drawable.ic_vibes_share
    )
}
