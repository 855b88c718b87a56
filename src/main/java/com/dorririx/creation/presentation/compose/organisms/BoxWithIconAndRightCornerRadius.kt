/*
 * Draws a 20dp square badge pinned to the top-end corner of the enclosing Box, with only its
 * top-end corner rounded and an icon centred inside it. Because it is a BoxScope extension, it can
 * only be called within a Box, which is what makes align(Alignment.TopEnd) available.
 */
package com.dorririx.creation.presentation.compose.organisms

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorririx.lib_common.R
import dimens.Dimens

/**
 * The offset is (offsetValue, -offsetValue), so the badge moves right and up past the parent's
 * corner. For example, 4dp pushes it 4dp outside both the right and top edges. The icon argument
 * is a drawable resource ID, resolved through painterResource.
 */
@Composable
fun BoxScope.BoxWithIconAndRightCornerRadius(backgroundColor: Color, offsetValue: Dp = Dimens.cornerBoxOffset, icon: Int, iconTint: Color) {
    Box(
        modifier = Modifier
            .offset(offsetValue, -offsetValue)
            .size(20.dp)
            .align(Alignment.TopEnd)
            .background(backgroundColor, RoundedCornerShape(topEnd = 6.dp))
            .border(
                0.dp,
                Color.Transparent,
                shape = RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 6.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
    ) {
        // The null contentDescription makes accessibility services treat the icon as decorative.
        // Its size comes from Dimens.cornerIconSize rather than from the 20dp box.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .size(Dimens.cornerIconSize)
                .align(Alignment.Center),
            tint = iconTint
        )
    }
}

@Preview
@Composable
private fun preview() {
    // The wrapping Box supplies the BoxScope the extension needs.
    Box {
        BoxWithIconAndRightCornerRadius(backgroundColor = Color.White, icon = com.dorririx.core.R.drawable.ic_close_white_24dp, iconTint = Color.Black)
    }
}
