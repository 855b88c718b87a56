/*
 * Renders a square media thumbnail inside a parent Box and picks between two branches based on the
 * URL. With no URL it shows a white square with a dashed rounded outline and a "no media selected"
 * message. Otherwise it shows the image that Coil loads from the URL, cropped and rounded, and
 * then calls the banner composable to lay a "playing now" tab over the top-left of the image. That
 * banner is reached only from the image branch, so an empty thumbnail never shows it.
 */
package com.dorririx.creation.presentation.compose.pages.av_media

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import coil3.compose.rememberAsyncImagePainter

import com.dorririx.creation.R
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.typography

import dimens.Dimens

/**
 * Both composables need a BoxScope receiver because their children use align relative to the
 * enclosing Box.
 */
@Composable
fun BoxScope.HandleAddEditMediaThumbnail(
    thumbUrl: String?,
    isLiveNow: Boolean?,
) {
    // A null or empty URL takes the placeholder branch. Any other string goes to the image loader
    // without further checks.
    if (thumbUrl.isNullOrEmpty()) {
        // Dashed outline drawn around the empty thumbnail
        val strokeStyle = Stroke(
            width = Dimens.AV_MEDIA_ADD_EDIT_SLIDER_SEPARATOR_THICKNESS.value,
            pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(
                    Dimens.AV_MEDIA_ADD_EDIT_SCREEN_LIVE_INDICATOR_BANNER_TOP_RADIUS.value,
                    Dimens.AV_MEDIA_ADD_EDIT_SCREEN_LIVE_INDICATOR_BANNER_TOP_RADIUS.value
                ),
                0f
            )
        )

        // With a single argument, size makes the box square, THUMBNAIL_WIDTH on each side, centred
        // in the parent.
        Box(
            modifier = Modifier
                .size(Dimens.THUMBNAIL_WIDTH)
                .align(Alignment.Center)
                .background(color = Color.White)
        ) {
            // The dash array lists the same length twice, so dashes and gaps are equal, and the 0f
            // phase starts the pattern with a dash. The Canvas is drawn before the Text, so the
            // message sits on top of the outline.
            Canvas(modifier = Modifier.fillMaxSize(), onDraw = {
                drawRoundRect(
                    color = AppColors.PRIMARY_100,
                    cornerRadius = CornerRadius(10f),
                    style = strokeStyle
                )
            })
            Text(
                text = stringResource(id = R.string.no_media_selected),
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle(
                    color = AppColors.BACKGROUND_60,
                    fontSize = Dimens.FONT_SIZE_SMALL,
                    fontWeight = FontWeight.W500,
                    fontFamily = typography.h1.fontFamily
                )
            )
        }

    } else {
        // Unlike the placeholder, this box has no align modifier, so its position follows the
        // parent Box's contentAlignment.
        Box(
            modifier = Modifier.size(Dimens.THUMBNAIL_WIDTH)
        ) {
            // The painter is remembered for the given thumbUrl. Crop fills the square, and the
            // clip rounds its corners. A null contentDescription marks the image as decorative for
            // accessibility.
            Image(
                painter = rememberAsyncImagePainter(model = thumbUrl),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimens.THUMBNAIL_WIDTH)
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(Dimens.AV_MEDIA_ADD_EDIT_SCREEN_LIVE_INDICATOR_BANNER_TOP_RADIUS)),
                contentScale = ContentScale.Crop
            )

            // Because the banner is called inside this Box and after the Image, its TopStart
            // alignment refers to the thumbnail and it draws over the picture.
            HandleAVAddEditMediaLiveBannerView(isLiveNow = isLiveNow)
        }
    }
}

@Composable
fun BoxScope.HandleAVAddEditMediaLiveBannerView(isLiveNow: Boolean?) {
    // Nothing is composed unless isTrue() returns true for isLiveNow.
    if(isLiveNow.isTrue()) {
        // The top padding moves the tab down from the thumbnail's top edge, and its fixed width
        // and height hold it at the left side.
        Box(
            modifier = Modifier
                .padding(top = Dimens.AV_MEDIA_ADD_EDIT_SCREEN_LIVE_INDICATOR_BANNER_TOP_RADIUS)
                .align(Alignment.TopStart)
                .height(Dimens.AV_MEDIA_ADD_EDIT_SCREEN_LIVE_INDICATOR_BANNER_HEIGHT)
                .width(Dimens.AV_MEDIA_ADD_EDIT_SCREEN_LIVE_INDICATOR_BANNER_WIDTH)
        ) {
            // The translucent fill is its own sibling box, so the 0.6 alpha fades only the
            // background and not the label. Rounding only the end corners makes the tab look
            // attached to the left edge.
            Box(
                modifier = Modifier
                    .alpha(0.6f)
                    .background(
                        color = AppColors.BACKGROUND_60,
                        shape = RoundedCornerShape(
                            topEnd = Dimens.AV_MEDIA_ADD_EDIT_SCREEN_LIVE_INDICATOR_BANNER_TOP_RADIUS,
                            bottomEnd = Dimens.AV_MEDIA_ADD_EDIT_SCREEN_LIVE_INDICATOR_BANNER_TOP_RADIUS
                        )
                    )
                    .fillMaxSize()
                    .align(Alignment.Center)
            )
            // This Text is drawn after the fill at full opacity, so the white label stays solid
            // over the faded background.
            Text(
                text = stringResource(id = R.string.playing_now),
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle(
                    color = Color.White,
                    fontSize = Dimens.FONT_SIZE_SMALL,
                    fontWeight = FontWeight.W500,
                    fontFamily = typography.h1.fontFamily
                )
            )
        }
    }
}
