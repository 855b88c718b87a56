/*
 * Declares the platform services the UI library's composables use without implementing them:
 * network, GIF, local and Lottie images, count formatting, fonts, bitmaps, the delete-comment and
 * sticky share dialogs, text styles and Paint blur. Callers get an implementation from
 * PlatformFactory.create, which returns a new AndroidUtilPlatform on every call, so two calls give
 * two separate instances.
 */
package com.dorririx.lib_vibe_ui

import android.graphics.Paint

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.PlatformTextStyle

import com.dorririx.lib_vibe_common_api.data.VibeHeaderData

import app.sticker2.ShareTarget
import app.sticker2.StickyModel

import vibe.canvas.CanvasScreen

/**
 * Composable members can only be invoked from composition; formatCount, fontWeightOf,
 * createTextStyle and applyBlur are plain functions callable from anywhere.
 */
interface QuanoRelPlatform {

    /**
     * Throws on debuggable builds only.
     */
    @Composable
    fun reportAndCrashOnlyOnDebug(message: String)

    /**
     * placeholder names a drawable shown while the image loads.
     */
    @Composable
    fun getNetworkImageAtom(
        imageUrl: String,
        modifier: Modifier,
        contentScale: ContentScale,
        contentDescription: String?,
        placeholder: String,
    )

    /**
     * gifUrl is nullable, so implementations must handle a null URL.
     */
    @Composable
    fun getGifImageAtom(
        gifUrl: String?,
        modifier: Modifier,
        contentScale: ContentScale,
        contentDescription: String?,
    )

    /**
     * Unlike getNetworkLottieAtom, lottieId and onLottieEnd are non-null here, so an end callback
     * is always supplied.
     */
    @Composable
    fun getLottiePlayerIntComposable(
        modifier: Modifier,
        lottieId: String,
        onLottieEnd: () -> Unit,
        iterations: Int,
    )

    @Composable
    fun getLocalResourceImageAtom(
        modifier: Modifier,
        drawableId: String,
        contentDescription: String?,
        contentScale: ContentScale,
        colorFilter: ColorFilter?,
    )

    /**
     * The return type is nullable, so callers must handle getting no text.
     */
    fun formatCount(reactionCount: Long): String?

    @Composable
    fun getGifToImageAtom(
        url: String,
        bitmapQuality: Int,
        modifier: Modifier,
        contentDescription: String?,
        contentScale: ContentScale,
    )

    /**
     * onDeleteClick may be null, leaving the dialog without a delete action.
     */
    @Composable
    fun DeleteCommentDialogComposable(
        isDeleteCommentVisible: Boolean,
        deleteCommentVisibility: (Boolean) -> Unit,
        onDeleteClick: (() -> Unit)?,
    )

    @Composable
    fun getImageBitmap(image: String): ImageBitmap

    /**
     * The font resource for a font name.
     */
    fun fontWeightOf(font: String): Int

    /**
     * url and onLottieEnd may both be null, so callers can compose this without a source or an end
     * callback.
     */
    @Composable
    fun getNetworkLottieAtom(
        modifier: Modifier,
        url: String?,
        iterations: Int,
        onLottieEnd: (() -> Unit)?,
    )

    /**
     * Takes the same five parameters as the StickyViewShareDialog composable in this package.
     */
    @Composable
    fun getStickyViewShareDialog(
        onCloseClick: () -> Unit,
        onSocialSelected: (ShareTarget) -> Unit,
        vibeFragmentViewModel: CanvasScreen,
        selectedStickyModelToShare: MutableState<StickyModel?>,
        viberHeaderData: VibeHeaderData?,
    )

    fun createTextStyle(includeFontPadding: Boolean): PlatformTextStyle?

    fun applyBlur(frameworkPaint: Paint, blurRadius: Float)
}
