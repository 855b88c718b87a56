/*
 * Draws a round, translucent grey icon that shows the volume-off drawable when muted and volume-up
 * otherwise. Taps go to an optional callback with no ripple, and the preview renders the muted
 * state.
 */
package com.dorririx.lib_vibe_ui.customViews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.R
import com.dorririx.lib_vibe_ui.kmp.ui.rippleFreeClickable

@Preview
@Composable
fun MutePreview() {
        MuteStatusIcon(
            muted = true
        )
}

@Composable
fun MuteStatusIcon(
    modifier : Modifier = Modifier,
    muted: Boolean? = null,
    onMuteIconClick : (() -> Unit)? = null

) {
    // Nothing is shown until the mute state is known
    if (muted == null) return
    val resId = if (muted) R.drawable.volume_off else R.drawable.volume_up
    // A null contentDescription means accessibility services get no label for this icon.
    Icon(
        painter = painterResource(id = resId),
        modifier = modifier
            .clip(CircleShape)
            .background(color = Color(0x99DDDDDD))
            .rippleFreeClickable { onMuteIconClick?.invoke()  }
            .padding(4.dp) ,
        tint = Color.Black,
        contentDescription = null,
    )
}
