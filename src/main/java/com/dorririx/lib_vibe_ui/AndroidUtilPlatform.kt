/*
 * Implements QuanoRelPlatform for Android, mostly by forwarding each request to a shared atom in
 * composableRepository after turning string keys into resource ids through DrawableMap. A few
 * members hold their own logic: debug-only crash reporting keyed on the app's debuggable flag, a
 * delete-comment dialog whose lifetime follows composition through DisposableEffect, and a
 * GIF-to-still loader that runs Glide on the IO dispatcher. The dialog's visibility flag is owned
 * by the caller, and BackHandler and DeleteCallbacks only ever report back by calling
 * deleteCommentVisibility(false).
 */
package com.dorririx.lib_vibe_ui

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Paint

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle

import com.dorririx.common.R
import com.dorririx.composableRepository.AsyncBitmapImageAtom
import com.dorririx.composableRepository.GifImageAtom
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.LottiePlayerIntComposable
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.composableRepository.NetworkLottieAtom
import com.dorririx.core.ui.DorririxDialog
import com.dorririx.lib_vibe_common_api.CountFormatter
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData

import app.sticker2.ShareTarget
import app.sticker2.StickyModel

import callbacks.EventCallbacks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import resources.map.DrawableMap
import resources.map.FontMap

import vibe.canvas.CanvasScreen

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions

class AndroidUtilPlatform : QuanoRelPlatform {
    @Composable
    override fun reportAndCrashOnlyOnDebug(message: String) {
        val flags = LocalContext.current.applicationInfo.flags
        // Kotlin's infix and binds tighter than !=, so this reads as (flags and FLAG_DEBUGGABLE)
        // != 0; with no keys, remember computes it once per call site.
        val isDebuggable = remember { flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 }
        if (isDebuggable) {
            // error throws IllegalStateException during composition, so debuggable builds crash
            // here while other builds silently continue.
            error(message)
        }
    }

    @Composable
    override fun getNetworkImageAtom(
        imageUrl: String,
        modifier: Modifier,
        contentScale: ContentScale,
        contentDescription: String?,
        placeholder: String,
    ) {
        // An unknown placeholder key resolves to placeholderDrawable, so painterResource always
        // receives an id that exists.
        val placeholderId = resourceId(placeholder)
        NetworkImageAtom(imageUrl, modifier, contentScale, contentDescription, painterResource(placeholderId))
    }

    @Composable
    override fun getGifImageAtom(
        gifUrl: String?,
        modifier: Modifier,
        contentScale: ContentScale,
        contentDescription: String?,
    ) {
        GifImageAtom(gifUrl, modifier, contentScale, contentDescription)
    }

    @Composable
    override fun getLottiePlayerIntComposable(
        modifier: Modifier,
        lottieId: String,
        onLottieEnd: () -> Unit,
        iterations: Int,
    ) {
        LottiePlayerIntComposable(modifier, resourceId(lottieId), onLottieEnd, iterations)
    }

    @Composable
    override fun getLocalResourceImageAtom(
        modifier: Modifier,
        drawableId: String,
        contentDescription: String?,
        contentScale: ContentScale,
        colorFilter: ColorFilter?,
    ) {
        LocalResourceImageAtom(modifier, resourceId(drawableId), contentDescription, contentScale, colorFilter)
    }

    /**
     * Delegates formatting entirely to CountFormatter, so any rounding or suffix rules live there.
     */
    override fun formatCount(reactionCount: Long): String {
        return CountFormatter.format(reactionCount)
    }

    @Composable
    override fun getGifToImageAtom(
        url: String,
        bitmapQuality: Int,
        modifier: Modifier,
        contentDescription: String?,
        contentScale: ContentScale,
    ) {
        GifToImageAtom(url, bitmapQuality, modifier, contentDescription, contentScale)
    }

    @Composable
    override fun DeleteCommentDialogComposable(
        isDeleteCommentVisible: Boolean,
        deleteCommentVisibility: (Boolean) -> Unit,
        onDeleteClick: (() -> Unit)?,
    ) {
        if (isDeleteCommentVisible) {
            // While visible, back presses are consumed here and only ask the caller to hide; the
            // dialog goes away once the caller's flag turns false.
            BackHandler(true) { deleteCommentVisibility(false) }
            val context = LocalContext.current
            // Shown once while visible; dismissed when the flag turns false or this leaves.
            DisposableEffect(Unit) {
                val dialog = showDeleteCommentDialog(deleteCommentVisibility, context) {
                    onDeleteClick?.invoke()
                }
                // Dismissing in onDispose keeps the dialog window from outliving the composable
                // that opened it.
                onDispose { dialog.dismiss() }
            }
        }
    }

    @Composable
    override fun getImageBitmap(image: String): ImageBitmap {
        // Unmapped names fall back to placeholderDrawable through resourceId rather than failing
        // the lookup.
        return ImageBitmap.imageResource(resourceId(image))
    }

    /**
     * Font names missing from FontMap.fonts return defaultFont.
     */
    override fun fontWeightOf(font: String) = FontMap.fonts[font] ?: defaultFont

    @Composable
    override fun getNetworkLottieAtom(
        modifier: Modifier,
        url: String?,
        iterations: Int,
        onLottieEnd: (() -> Unit)?,
    ) {
        NetworkLottieAtom(modifier, url, iterations, onLottieEnd)
    }

    @Composable
    override fun getStickyViewShareDialog(
        onCloseClick: () -> Unit,
        onSocialSelected: (ShareTarget) -> Unit,
        vibeFragmentViewModel: CanvasScreen,
        selectedStickyModelToShare: MutableState<StickyModel?>,
        viberHeaderData: VibeHeaderData?,
    ) {
        StickyViewShareDialog(
            onCloseClick,
            onSocialSelected,
            vibeFragmentViewModel,
            selectedStickyModelToShare,
            viberHeaderData
        )
    }

    override fun createTextStyle(includeFontPadding: Boolean): PlatformTextStyle {
        return PlatformTextStyle(includeFontPadding = includeFontPadding)
    }

    override fun applyBlur(frameworkPaint: Paint, blurRadius: Float) {
        frameworkPaint.apply {
            // Replaces any mask filter already on the paint; NORMAL blurs both inside and outside
            // the shape's edge.
            maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
        }
    }

    private fun showDeleteCommentDialog(
        deleteCommentVisibility: (Boolean) -> Unit,
        context: Context,
        onDeleteClick: (() -> Unit),
    ): DorririxDialog {
        // The dialog is shown right away by apply { show() } and returned so the DisposableEffect
        // can dismiss it later.
        return DorririxDialog.Builder()
            .with(context)
            .cancellableOnTouchOutside(false)
            .showTitle(false)
            .message(context.getString(R.string.delete_comments))
            .positive(context.getString(R.string.yes))
            .negative(context.getString(R.string.no))
            .callback(DeleteCallbacks(deleteCommentVisibility, onDeleteClick)).build().apply { show() }
    }

    // Loads the GIF at url as a still bitmap and shows it once ready.
    @Composable
    fun GifToImageAtom(
        url: String,
        bitmapQuality: Int,
        modifier: Modifier,
        contentDescription: String?,
        contentScale: ContentScale,
    ) {
        // rememberUpdatedState lets the long-running effect read the current Context rather than
        // the one from the first composition.
        val context = rememberUpdatedState(LocalContext.current)
        val bitmap = remember { mutableStateOf<Bitmap?>(null) }
        // Keyed on Unit, the load runs once; a new url or bitmapQuality for the same call site is
        // not reloaded. The bitmap stays null until the load finishes, and stays null if it fails.
        LaunchedEffect(Unit) { bitmap.value = url.getBitmapFromGifUrl(context.value, bitmapQuality) }
        // Called with null at first, then recomposed with the decoded bitmap when the state
        // changes.
        AsyncBitmapImageAtom(
            modifier = modifier,
            bitmap = bitmap.value,
            contentDescription = contentDescription,
            contentScale = contentScale
        )
    }

    suspend fun String.getBitmapFromGifUrl(
        context: Context,
        quality: Int,
    ): Bitmap? = withContext(Dispatchers.IO) {
        try {
            // submit().get() blocks the IO thread until Glide finishes; with
            // DiskCacheStrategy.NONE nothing is read from or written to disk, and AT_MOST
            // downsampling keeps the result no larger than the target size.
            Glide
                .with(context)
                .asBitmap()
                .load(this@getBitmapFromGifUrl)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .downsample(DownsampleStrategy.AT_MOST)
                        .encodeFormat(Bitmap.CompressFormat.JPEG)
                        .encodeQuality(quality)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                )
                .submit()
                .get()
        } catch (ex: Exception) {
            // Any exception, such as a failed load or an interrupted wait, becomes null, which
            // leaves the image empty.
            null
        }
    }

    /**
     * Bridges the dialog's two button events to the caller's lambdas; the vararg data passed in is
     * ignored.
     */
    class DeleteCallbacks(
        private val deleteCommentVisibility: (Boolean) -> Unit,
        private val onDeleteClick: () -> Unit,
    ) : EventCallbacks {
        override fun notifyFirst(vararg data: Any) = deleteCommentVisibility(false)

        override fun notifySecond(vararg data: Any) {
            // The flag is cleared before onDeleteClick runs, so the dialog is hidden even if the
            // delete action throws.
            deleteCommentVisibility(false)
            onDeleteClick()
        }
    }

    /**
     * For example, a key absent from DrawableMap.drawables yields R.drawable.ic_gif_placeholder.
     */
    fun resourceId(drawable: String): Int = DrawableMap.drawables[drawable] ?: placeholderDrawable

    /**
     * These fallbacks serve fontWeightOf and resourceId; they are set at construction, before any
     * member can be called.
     */
    private val defaultFont = R.font.sora
    private val placeholderDrawable = R.drawable.ic_gif_placeholder
}
