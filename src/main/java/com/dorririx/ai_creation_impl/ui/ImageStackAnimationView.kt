/*
 * Shows a row of overlapping, alternately tilted network images centred in the available space.
 * They fade in one per second, the full stack holds for four seconds, then all hide and the cycle
 * repeats. A looping coroutine writes into a snapshot-state list of flags. Each image reads its
 * flag as the target of an animated alpha, so a flag change triggers recomposition and a 400 ms
 * linear fade.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.dorririx.composable_respository.NetworkImageKMP
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun ImageStackAnimationView(
    imageUrls: List<String>,
) {

    // Index 0 is the left-most image, the last index the right-most
    val imageVisibilityStates = remember {
        // Holds one flag per URL, all starting false, so every image begins fully transparent.
        mutableStateListOf(*Array(imageUrls.size) { false })
    }

    // Keyed on Unit, the loop starts once and runs until this composable leaves composition, which
    // cancels the coroutine.
    LaunchedEffect(key1 = Unit) {
        while (isActive) {
            (imageVisibilityStates.indices).forEach { index ->
                delay(1000)
                // With three images, the flags turn true at 1 s, 2 s and 3 s.
                imageVisibilityStates[index] = true
            }
            // After the last image shows, the whole stack stays visible; with three images one
            // cycle lasts 3 × 1000 + 4000 = 7000 ms.
            delay(4000L)
            // Clears all flags at once, so every image fades out together before the next cycle's
            // first one-second wait.
            imageVisibilityStates.fill(false)
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Overlapping images
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            imageUrls.forEachIndexed { index, url ->
                val alphaValue by animateFloatAsState(
                    targetValue = if (imageVisibilityStates[index]) 1f else 0f,
                    animationSpec = tween(durationMillis = 400, easing = LinearEasing)
                )

                NetworkImageKMP(
                    imageUrl = url,
                    modifier = Modifier
                        .padding(start = (index * 60).dp)
                        .rotate(if (index % 2 == 0) -6f else 8f)
                        .graphicsLayer {
                            // Reads the animated value inside the layer block, so each frame of
                            // the fade only updates the layer's alpha.
                            this.alpha = alphaValue
                        }
                        .clip(shape = RoundedCornerShape(8.dp))
                        .width(102.dp)
                        .height(128.dp)
                        .border(
                            width = 2.dp,
                            color = Color.White.copy(alpha = 0.2f),
                            shape = RoundedCornerShape(8.dp)
                        )
                )
            }
        }
    }
}
