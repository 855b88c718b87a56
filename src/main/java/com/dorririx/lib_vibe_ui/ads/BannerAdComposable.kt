/*
 * Draws a banner ad centred in its parent Box. When request-to-join is enabled, it hides the
 * banner for good once an ad has been shown. A remembered flag, which the banner's init callback
 * sets, makes that choice on the next recomposition.
 */
package com.dorririx.lib_vibe_ui.ads

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dorririx.lib_vibe_ui.kmp.analytics.VibeAnalytics
import com.dorririx.lib_vibe_ui.sticky.view.rememberedBannerAds
import vibe.canvas.CanvasScreen

@Composable
fun BoxScope.BannerAdComposable(vibeFragmentViewModel: CanvasScreen, isRequestToJoinEnabled: Boolean, vibeAnalyticsLogger: VibeAnalytics, showType: String? = null) {

    val inAppPlayingSeconds = vibeFragmentViewModel.timerState


    // Remembered so the flag survives recomposition. The banner's init callback sets it to true,
    // and because this is mutable state, that write triggers a recomposition that re-evaluates the
    // branch below.
    var adWasShown = remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    // With request-to-join off, the banner is always drawn. With it on, the banner is drawn only
    // until its first init; for example, enabled=true and adWasShown=true takes this branch and
    // renders no Box.
    if (isRequestToJoinEnabled && adWasShown.value) {
        vibeFragmentViewModel.timerState
    } else {
        // Full width, wrapped to its content and centred in the enclosing BoxScope, with the ad
        // pinned to the top-start corner.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize()
                .align(Alignment.Center),
            contentAlignment = Alignment.TopStart
        ) {

            vibeFragmentViewModel.controlsState
            vibeFragmentViewModel.timerState

            // The remembered composable is created here and rendered immediately.
            rememberedBannerAds(
                null,
                null,
                init = { _, _ ->

                    val attr = HashMap<String, Any?>()
                    attr["live_card_id"] = vibeAnalyticsLogger.liveCardId
                    vibeFragmentViewModel.controlsState
                    attr["stream_id"] = null
                    vibeFragmentViewModel.controlsState
                    attr["channel_id"] = null
                    attr["lv_sid"] = vibeAnalyticsLogger.liveSessionId

                    vibeFragmentViewModel.timerState
                    adWasShown.value = true
                }
            )()
        }
    }

}
