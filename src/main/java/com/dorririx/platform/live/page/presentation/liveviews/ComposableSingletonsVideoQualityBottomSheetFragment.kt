/*
 * Holds one composable lambda that renders VideoQualityMainPage, kept in an object so the same
 * instance is reused.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import androidx.compose.runtime.Composable
import com.dorririx.platform.presentation.compose.pages.replay.VideoQualityMainPage

internal object ComposableSingletonsVideoQualityBottomSheetFragment {
    val videoQualityBottomSheetLambda: @Composable () -> Unit = {
        VideoQualityMainPage()
    }
}
