/*
 * Builds round 56 dp overlay controls with Compose. A private background composable wraps an
 * OutlinedButton in a translucent dark circle, and the play/pause, restart and loader composables
 * each pass their own content into it. PlayPauseButton picks its icon only from isPlaying, so the
 * caller must change that state, usually in onClick, for the icon to switch. The preview stacks
 * all four variants in a column.
 */
package com.dorririx.lib_vibe_ui.avContainer

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.dorririx.lib_vibe_ui.R

@Composable
private fun CircularButtonBackground(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // The border has zero width and the button colours are transparent, so only the circle drawn
    // by background shows. zIndex 50 draws it above lower-indexed siblings in the same parent.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .background(Color(0x661C1C1C), CircleShape)
            .size(56.dp)
            .zIndex(50f),
        border = BorderStroke(0.dp, Color.Transparent),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = Color.White
        ),
        content = content
    )
}

@Composable
fun PlayPauseButton(
    modifier: Modifier = Modifier,
    isPlaying: Boolean,
    onClick: () -> Unit
) {
    CircularButtonBackground(
        onClick = onClick,
        content = {
            if (!isPlaying) {
                // The caller's modifier goes on the icon rather than the button, so any size it
                // sets acts inside the fixed 56 dp circle.
                Icon(
                    painter = painterResource(id = R.drawable.ic_play_vibe),
                    contentDescription = "Play",
                    modifier = modifier.fillMaxSize()
                )
            } else {
                Icon(
                    painter = painterResource(id = R.drawable.ic_pause_vibe),
                    contentDescription = "Pause",
                    modifier = modifier.fillMaxSize()
                )
            }
        }
    )
}

@Preview
@Composable
private fun PreviewPlayPauseButton() {
    Column(modifier = Modifier) {
        PlayPauseButton(isPlaying = true, onClick = {})
        PlayPauseButton(isPlaying = false, onClick = {})
        restartButton(onClick = {})
        circularLoader()
    }
}

@Composable
fun circularLoader() {
    // The click handler is empty, so taps on the spinner do nothing.
    CircularButtonBackground(
        onClick = {},
        content = { CircularProgressIndicator() }
    )
}

@Composable
fun restartButton(onClick: () -> Unit) {
    // With a null contentDescription, accessibility services get no label for this icon.
    CircularButtonBackground(
        onClick = onClick,
        content = { Icon(imageVector = Icons.Default.Refresh, contentDescription = null) }
    )
}
