/*
 * Builds a full-screen screen that draws an injected video player under a header with a close icon
 * and a row of progress bars, over a vertical gradient from the primary colour to black.
 * Generation owns the view model and clears it when the screen leaves composition. GenerationVideo
 * loads one fixed source once, then drives the player from lifecycle events: resume plays, pause
 * pauses and destroy disposes. The header composables hold no state and pass no progress value
 * down, so each bar renders at zero.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import generation.GenerationViewModel
import app.quabetec.VideoPlayer
import generation.VideoSize
import generation.VideoSource
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.SyteVoDrawableRes
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.icCrossAi
import com.dorririx.composable_respository.LocalImageKMP as LocalImage
import com.dorririx.composable_respository.utils.ComposableLifecycle
import ui.theme.SyteVoColors
import org.koin.compose.koinInject

@Composable
fun Generation() {
    // The view model comes from Koin, and its only use here is the clear call on disposal.
    val viewModel: GenerationViewModel = koinInject<GenerationViewModel>()
    // Keyed on Unit, the effect is set up once, and onDispose runs only when Generation leaves
    // composition, not on recomposition.
    DisposableEffect(key1 = Unit) {
        onDispose {
            viewModel.clear()
        }
    }
    // Box stacks its children in order, so the header is drawn on top of the video.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        SyteVoColors.colorPrimary,
                        SyteVoColors.colorBlack
                    )
                )
            )
    ) {
        // Load Video
        GenerationVideo(modifier = Modifier.fillMaxSize())

        // Header
        GenerationHeader(modifier = Modifier)

    }
}

@Composable
fun GenerationHeader(modifier: Modifier) {
    // Padding is applied before height, so the 132 dp is the inner height and the column takes 132
    // + 2 × 12 = 156 dp.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .height(132.dp),
        verticalArrangement = Arrangement.Top

        ) {
        HeaderContent()
    }
}

@Composable
fun GenerationVideo(modifier: Modifier) {
    val videoPlayer: VideoPlayer =  koinInject()
    Box(
      modifier = modifier.fillMaxSize()
    ) {
        // Keyed on Unit, this runs once per entry into composition. Load and then stop run in that
        // order, and playback is started only by the ON_RESUME branch below.
        LaunchedEffect(Unit) {
            // The third VideoSize argument equals 540 / 960 = 0.5625, the width over height of the
            // first two.
            videoPlayer.load(
                VideoSource(
                    url = "https://media.example/creation/5747525-sd_540_810_24fps.mp4",
                    thumbnail = "https://img.freepik.com/free-vector/night-time-sky-background-with-glittering-stars_1048-19664.jpg",
                    size = VideoSize(540L, 960L, 0.5625)
                )
            )
            videoPlayer.stop()
        }
        videoPlayer.Render(
            modifier = Modifier.fillMaxSize()
        )

        // Events other than resume, pause and destroy fall to the empty else branch.
        ComposableLifecycle { _, event ->
            when(event) {
                Lifecycle.Event.ON_RESUME -> {
                    videoPlayer.play()
                }
                Lifecycle.Event.ON_PAUSE -> {
                    videoPlayer.pause()
                }
                Lifecycle.Event.ON_DESTROY ->{
                    videoPlayer.dispose()
                }
                else -> {

                }
            }
        }
    }
}

@Composable
fun HeaderContent() {
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .height(40.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LocalImage(
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.CenterVertically),
            resource = SyteVoDrawableRes.icCrossAi
        )

        // The two equal-weight spacers split the leftover width, which centres the progress bars
        // between the icon and the row's right edge and leaves the SpaceBetween arrangement no
        // space to distribute.
        Spacer(modifier = Modifier.weight(1f))

        ProgressBarContainer(
            noOfProgress = 3,
            backgroundColor = Color.Transparent
        )

        Spacer(modifier = Modifier.weight(1f))

    }

}

@Composable
fun LinearProgressBar(modifier: Modifier = Modifier, progress: Float? = null) {
    // A null progress becomes 0, so the indicator shows only its white track at 20% alpha.
    val progressValue = (progress ?: 0.0f)
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        LinearProgressIndicator(

            progress = progressValue,
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            backgroundColor = Color.White.copy(alpha = 0.2f),
            strokeCap = StrokeCap.Round
        )
    }
}

@Composable
fun ProgressBarContainer(
    modifier: Modifier = Modifier,
    noOfProgress: Int,
    backgroundColor: Color = Color.Transparent
) {
    Row(
        modifier = modifier
            .padding(horizontal = 4.dp)
            .background(color = backgroundColor),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // When noOfProgress is zero or negative, repeat does nothing and the row is empty. With 3,
        // the bars span 3 × 40 = 120 dp. Padding comes after width and clip, so each indicator is
        // drawn in 36 dp of its 40 dp slot.
        repeat(noOfProgress) { index ->
            LinearProgressBar(
                modifier = Modifier
                    .width(40.dp)
                    .height(2.dp)
                    .clip(RoundedCornerShape(60.dp))
                    .padding(end = 4.dp)
            )
        }
    }
}
