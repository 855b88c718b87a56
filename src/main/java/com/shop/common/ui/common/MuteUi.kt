/*
 * Draws a mute toggle icon inside a padded circle and reports each click to the caller. The icon
 * comes only from isMuted, while clicks flip a remembered boolean and pass its new value to
 * onMuteUnmuteClicked. So the icon changes only when the caller supplies a new isMuted.
 */
package com.shop.common.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selrofen.shop.copona.injector.generated.resources.Res
import com.selrofen.shop.copona.injector.generated.resources.ic_volume_off
import com.selrofen.shop.copona.injector.generated.resources.ic_volume_on
import org.jetbrains.compose.resources.painterResource

@Composable
fun MuteUi(
    modifier: Modifier,
    isMuted: Boolean,
    onMuteUnmuteClicked: (isMuted: Boolean) -> Unit,
) {
    // Because this is transparent, the outer circle shows no fill, and only the icon's half-black
    // circle is visible.
    val color = Color.Transparent
    // Seeded from isMuted and keyed on it, so a new isMuted value resets it. Clicks flip this
    // local copy.
    var mutedState by remember(isMuted) { mutableStateOf(isMuted) }
    // The 16dp padding sits inside the circle and is not clickable, because only the Image has
    // clickable.
    Column(
        modifier = modifier.background(
            color, CircleShape,
        ).padding(16.dp),
    ) {
        // Because clickable comes before padding and size, the tap target is the whole 30dp
        // circle: the 18dp icon plus 6dp padding on each side.
        Image(
            // The icon follows the caller's value, not the local toggle state
            painter = painterResource(
                if (isMuted) Res.drawable.ic_volume_off
                else Res.drawable.ic_volume_on
            ),
            contentDescription = "mute",
            modifier = Modifier
                .clickable(onClick = {
                    mutedState = !mutedState
                    if (mutedState) {
                        // For example, isMuted false seeds mutedState false, so the first click
                        // reports true. A second click with no new isMuted reports false.
                        onMuteUnmuteClicked.invoke(true)
                    } else {
                        onMuteUnmuteClicked.invoke(false)
                    }
                })
                .align(Alignment.CenterHorizontally)
                .background(
                    color = Color.Black.copy(alpha = 0.5f),
                    shape = CircleShape,
                )
                .padding(6.dp)
                .size(18.dp),
        )
    }
}
