/*
 * Shows a compact mute hint: a tinted mute icon beside a bold label, laid out in one vertically
 * centred row. The caller's modifier goes only on the outer row, so it controls placement and size
 * while the icon and text keep fixed styling. The icon comes from the shared common resources and
 * the label from this library's strings.
 */
package com.dorririx.lib_vibe_ui.customViews

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.common.R

@Composable
fun MuteToolTip(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // One shared colour, white at 80% opacity, so the icon tint and the text always match.
        val color = Color.White.copy(alpha = 0.8f)
        // The 32 dp icon is clipped with an 80 dp corner radius, which is more than half its side,
        // so the clip comes out as a full circle; "Mute" is the accessibility description.
        Image(painter = painterResource(R.drawable.ic_mute), "Mute",
            modifier = Modifier
                .size(32.dp)
                .clip(
                    RoundedCornerShape(80.dp)
                ),
            colorFilter = ColorFilter.tint(color))
        // The label is centred vertically within its own wrapped height, so it lines up with the
        // 32 dp icon.
        Text(text = stringResource(com.dorririx.lib_vibe_ui.R.string.volume_up_unmute), modifier = Modifier.wrapContentHeight(
            Alignment.CenterVertically),
            color = color,
            style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold)
        )
    }
}

/**
 * Renders the tooltip with the default modifier only, so it shows its natural wrapped size.
 */
@Preview
@Composable
fun MuteToolTipPreview() {
    MuteToolTip()
}
