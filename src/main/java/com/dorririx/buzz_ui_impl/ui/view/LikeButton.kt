/*
 * Draws a round white like button whose icon crossfades and whose tap runs a three-stage scale
 * animation. A tap while idle starts the sequence, and each stage's finish listener advances
 * animationStep, which picks the next target scale and spring. The shared isLiked state flips at
 * the smallest scale, so the icon swaps while the button is shrunk. The callback runs only after
 * the button settles back to full size.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.composableRepository.LocalResourceImageAtom

@Composable
fun LikeButton(modifier: Modifier, isLiked: MutableState<Boolean>, onLikeStateChange: (Boolean) -> Unit){
    // 0 = idle, 1 = grow, 2 = shrink and toggle, 3 = settle and report
    var animationStep by remember { mutableIntStateOf(0) }

    val firstAnimationSpec = remember { spring<Float>(dampingRatio = Spring.DampingRatioMediumBouncy,
        stiffness = 200f) }
    val secondAnimationSpec = remember { spring<Float>(dampingRatio = Spring.DampingRatioLowBouncy,
        stiffness = 400f) }
    val thirdAnimationSpec = remember { spring<Float>(dampingRatio = Spring.DampingRatioNoBouncy,
        stiffness = 400f) }

    // Keyed on animationStep, so the target and spring change only when the step does; steps 0 and
    // 3 both aim at 1f, so returning to idle starts no new motion.
    val (targetScale, animationSpec) = remember(animationStep) {
        when(animationStep){
            0 -> Pair(1f, firstAnimationSpec)
            1 -> Pair(1.1f, firstAnimationSpec)
            2 -> Pair(.6f, secondAnimationSpec)
            3 -> Pair(1f, thirdAnimationSpec)
            else -> Pair(1f, firstAnimationSpec)
        }
    }

    // The listener sees the step whose target just finished, and step 0 has no branch, so the
    // chain stops there: tap, then 1.1, then 0.6 with the toggle, then 1.0 with the report, then
    // idle.
    val scaleAnim by animateFloatAsState(
        targetValue = targetScale,
        animationSpec = animationSpec,
        label = "",
        finishedListener = {
            when(animationStep){
                1 -> { animationStep = 2 }
                // Flipping here changes likeDrawableRes, which crossfades the icon at 0.6 scale.
                2 -> { isLiked.value = !isLiked.value
                    animationStep = 3
                }
                3 -> {
                    animationStep = 0
                    // Receives the already flipped value, after the settle stage.
                    onLikeStateChange(isLiked.value)
                }
            }
        })

    val likeDrawableRes = remember(isLiked.value) {
        if(isLiked.value){
            R.drawable.ic_like
        } else R.drawable.ic_unlike
    }

    Box(modifier = modifier
        .shadow(elevation = 10.dp, shape = CircleShape, clip = true)
        .graphicsLayer {
            // graphicsLayer changes only drawing, so layout stays 22dp and neighbours don't shift.
            scaleX = scaleAnim
            scaleY = scaleAnim
        }
        .background(color = Color.White, shape = CircleShape)
        .size(22.dp),
        contentAlignment = Alignment.Center){
        Crossfade(targetState = likeDrawableRes, label = "")
        { likeDrawableRes->
            LocalResourceImageAtom(
                modifier = Modifier.rippleFreeClickable(debounceInterval = 1200,
                    onClick = {
                    if(animationStep == 0){
                        animationStep = 1
                    }
                }
                    ), drawableId = likeDrawableRes)
        }

    }
}

@Preview(showBackground = true)
@Composable
fun LikeButtonPreview(){
    val isLiked = remember { mutableStateOf(true) }
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Gray), contentAlignment = Alignment.Center){
        // Writes back the value LikeButton already stored.
        LikeButton(modifier = Modifier, isLiked = isLiked, onLikeStateChange = {
            isLiked.value = it
        })
    }
}
