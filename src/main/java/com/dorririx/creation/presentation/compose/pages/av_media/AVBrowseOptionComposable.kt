/*
 * Shows a gallery prompt inside a Box: a centered hint text, and a full-width button pinned to the
 * bottom that calls an optional listener. As a BoxScope extension it can only be called inside a
 * Box, which supplies the align modifier used here; the preview wraps it in a Box for this reason.
 */
package com.dorririx.creation.presentation.compose.pages.av_media

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.appTypography
import com.dorririx.creation.R
import dimens.Dimens

@Composable
fun BoxScope.AVBrowseOptionComposable(listener: (() -> Unit)? = null) {
    // Centering is relative to the whole enclosing Box, so the hint's position depends on the Box
    // size the caller chooses.
    Text(
        text = stringResource(id = R.string.add_image_video_from_gallery),
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.Center),
        style = TextStyle(
            color = AppColors.galleryHintText,
            fontSize = Dimens.hintTextSize,
            fontWeight = FontWeight.Medium,
            fontFamily = appTypography.fontFamilies.primaryFontFamily
        )
    )
    // With no listener, the safe call skips the invoke, so the button stays clickable but has no
    // effect.
    Button(
        onClick = {
            listener?.invoke()
        }, modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter)
            .height(Dimens.buttonHeight)
    ) {
        // The content description is null, so only the label text beside the icon describes the
        // button.
        Icon(painterResource(id = R.drawable.browse), null, tint = Color.White)
        Text(text = stringResource(id = R.string.product_browse_gallery))
    }

}



@Composable
@Preview
fun PreviewAddMediaOptionsComposable() {
    // No listener is passed, so clicking the button in the preview does nothing.
    Box(contentAlignment = Alignment.Center) {
        AVBrowseOptionComposable()
    }
}
