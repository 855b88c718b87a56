/*
 * Builds a toggle switch whose on/off flag lives in remembered state, together with a sample
 * lambda that shows ScoreCardComposable with its default arguments. Tapping the track flips the
 * flag. Each flip recomposes the track, changing its colour and moving a white knob to the other
 * end.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("unused")
object ScoreCardComposableSingletons {
    /**
     * The flag is remembered separately for each place this lambda is composed, and it starts as
     * off.
     */
    internal val toggleSwitch: @Composable () -> Unit = {
        var switchOn by remember { mutableStateOf(false) }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(if (switchOn) Color.Gray else Color(0xFFFD3B67))
                .clickable { switchOn = !switchOn }
        ) {
            // The 1dp padding comes before the background, so the white fill covers 20 by 20dp,
            // and a 10dp corner radius makes it a circle. When off, the knob sits at the end;
            // after one tap it moves to the start and the track turns gray.
            Box(modifier = Modifier
                .width(22.dp)
                .height(22.dp)
                .padding(1.dp)
                .align(if (switchOn) Alignment.CenterStart else Alignment.CenterEnd)
                .background(Color(0xFFFFFFFF), RoundedCornerShape(10.dp))
            )
        }
    }

    internal val sampleScoreCard: @Composable () -> Unit = {
        ScoreCardComposable()
    }
}
