/*
 * Plays a Lottie animation fetched from a URL looked up by id in LottieUrlMap, then calls back
 * once it finishes. The composition loads asynchronously and plays a single time, and the end
 * check runs again on each recomposition as progress changes.
 */
package com.dorririx.platform.presentation.compose.atoms

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import app.creation.LottieUrlMap

@Composable
fun LottiePlayerComposable(
    modifier: Modifier = Modifier,
    lottieId: String, onLottieEnd: () -> Unit
) {
    // An unknown id renders nothing, and onLottieEnd is never called.
    val url = LottieUrlMap().urls[lottieId] ?: return
    val composition by rememberLottieComposition(
        LottieCompositionSpec.Url(url)
    )
    val animationState = animateLottieCompositionAsState(
        composition,
        isPlaying = true
    )
    Box(modifier = modifier) {
        LottieAnimation(
            composition,
            { animationState.value },
            modifier = Modifier.fillMaxSize()
        )
    }
    // Notify once the animation has played to the end
    if (animationState.progress == 1f) {
        // Keyed on a constant, so the callback runs once while progress stays at 1f rather than
        // again on later recompositions.
        LaunchedEffect(key1 = true) {
            onLottieEnd()
        }
    }
}
