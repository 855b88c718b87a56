/*
 * Draws two upload controls in Compose: a single full-width upload button and a bar with two
 * side-by-side buttons. Neither keeps any state. Each tap only calls the lambda the caller passes
 * in, so what an upload does is decided outside this code. Both use the same opaque accent fill,
 * the Urbanist font and 8dp rounded corners.
 */
package com.dorririx.creation.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One full-width button that calls onUploadSeparately when tapped.
 */
@Composable
fun AVUploadButton(onUploadSeparately: () -> Unit) {
    // Padding comes before background and clickable, so the 12dp top and bottom margins are
    // neither painted nor tappable. Of the 62dp height, the visible button is 62 - 24 = 38dp. The
    // colour literal has no alpha byte, so as an Int it is fully transparent, and copy(alpha = 1f)
    // makes it opaque.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(62.dp)
            .padding(8.dp, 12.dp, 8.dp, 12.dp)
            .background(Color(0xFA3D67).copy(alpha = 1f), RoundedCornerShape(8.dp))
            .clickable { onUploadSeparately() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = com.dorririx.creation.R.string.upload),
            color = Color.White,
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
            fontWeight = FontWeight(600),
            modifier = Modifier.background(Color(0xFA3D67).copy(alpha = 1f))
        )
    }
}

/**
 * A two-button bar: the left button calls onUploadAsOneVideo and the right one calls
 * onUploadSeparately.
 */
@Composable
fun AVUploadBottomOptionsBar(
    onUploadSeparately: () -> Unit,
    onUploadAsOneVideo: () -> Unit
) {
    // With 12dp top and 8dp bottom padding, the white fill covers 62 - 20 = 42dp, and the 38dp
    // buttons are centred vertically inside it.
    Row(
        modifier = Modifier
            .height(62.dp)
            .fillMaxWidth()
            .padding(8.dp, 12.dp, 8.dp, 8.dp)
            .background(Color.White),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both boxes carry the same weight, so after the 8dp spacer they split the remaining width
        // equally. Only the ratio between the weights matters, not their value. The grey literal
        // has no alpha byte either, so copy sets it to 5% opacity.
        Box(
            modifier = Modifier
                .height(38.dp)
                .fillMaxWidth()
                .background(Color(0x1C1C1C).copy(alpha = 0.05f), RoundedCornerShape(8.dp))
                .weight(0.45f)
                .clickable { onUploadAsOneVideo() },
            contentAlignment = Alignment.Center
        ) {
            // This colour literal includes an explicit alpha byte, so it is opaque without needing
            // copy.
            Text(
                text = stringResource(id = com.dorririx.creation.R.string.upload_as_one_video),
                modifier = Modifier,
                color = Color(0xFF1C1C1C),
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
                fontWeight = FontWeight(500),
                lineHeight = 14.sp
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        Box(
            modifier = Modifier
                .height(38.dp)
                .fillMaxWidth()
                .background(Color(0xFA3D67).copy(alpha = 1f), RoundedCornerShape(8.dp))
                .weight(0.45f)
                .clickable { onUploadSeparately() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = com.dorririx.creation.R.string.upload_separately),
                modifier = Modifier,
                color = Color.White,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
                fontWeight = FontWeight(600),
                lineHeight = 14.sp
            )
        }
    }
}
