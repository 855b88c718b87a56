/*
 * Shows an 80dp Lottie loader animation centred in a box, which fills all available space by
 * default. The animation id comes from getLoaderRawResId on the LocalLoaderLottieCL composition
 * local.
 */
package com.dorririx.buzz_ui_impl.ui.loaders

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorririx.buzz_ui_impl.ui.common.LocalLoaderLottieCL
import com.dorririx.composableRepository.LottiePlayerIntComposable

@Composable
fun circularLoader(modifier: Modifier = Modifier.fillMaxSize()) {
    val lottieRepository = LocalLoaderLottieCL.current
    // When the local holds null, nothing is drawn, not even the box.
    lottieRepository?.let {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // Fixed 80dp animation centered in the box; the end callback does nothing.
            LottiePlayerIntComposable(
                modifier = Modifier
                    .size(80.dp)
                    .align(Alignment.Center),
                lottieId = it.getLoaderRawResId(),
                onLottieEnd = {}
            )
        }
    }
}
