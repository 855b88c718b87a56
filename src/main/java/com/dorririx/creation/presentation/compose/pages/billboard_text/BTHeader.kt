/*
 * Draws a fixed-height header row with a close icon on the left, a white title filling the middle
 * and a forward button on the right. Taps on the close area always go to onBackClicked. isEnabled
 * both colors the forward button and decides whether its tap reaches onNextClicked. The composable
 * keeps no state, so callers change the button by recomposing with a new isEnabled.
 */
package com.dorririx.creation.presentation.compose.pages.billboard_text

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.atoms.Text18spUrbanistBoldW600
import com.dorririx.creation.presentation.compose.theme.AppColors
import dimens.Dimens
import androidx.compose.foundation.shape.RoundedCornerShape as cornerShape

/**
 * When isEnabled is false the forward button is still clickable and still shows press feedback,
 * but the callback is skipped.
 */
@Composable
fun BTPHeader(isEnabled: Boolean, onBackClicked: () -> Unit, onNextClicked: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.headerHeight)
            .padding(start = Dimens.globalMargin, end = Dimens.globalMargin)
    ) {
        // fillMaxHeight makes the whole header height beside the icon a tap target, not just the
        // icon's own bounds.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .clickable { onBackClicked() }
        ) {
            Icon(
                painter = painterResource(com.dorririx.core.R.drawable.ic_close_white_24dp),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterStart),
                tint = Color.White
            )
        }

        // weight(1f) gives the title all width left over after the two boxes, which pushes the
        // forward button to the row's end; wrapContentWidth centers the text within that slot.
        Text18spUrbanistBoldW600(
            text = stringResource(com.dorririx.common.R.string.text_message),
            color = Color.White,
            modifier = Modifier.wrapContentWidth().weight(1f)
        )

        // The background is painted with the rounded shape, and the clip after it keeps the click
        // ripple inside that same shape.
        Box(
            modifier = Modifier
                .size(Dimens.dp32)
                .background(
                    if (isEnabled) AppColors.activeColor else AppColors.inactiveColor,
                    shape = cornerShape(Dimens.dp20)
                )
                .clip(cornerShape(Dimens.dp20))
                .clickable { if (isEnabled) onNextClicked() }
        ) {
            // The white tint is the same on both the active and inactive backgrounds, so only the
            // background color shows the enabled state.
            Icon(
                painter = painterResource(R.drawable.icon_arrow_forward),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center),
                tint = Color.White,
            )

        }
    }
}
