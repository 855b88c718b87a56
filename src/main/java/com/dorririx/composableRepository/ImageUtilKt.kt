package com.dorririx.composableRepository

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip as clipShape
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

// =============================================================================
// Image Utility Functions - Image loading, display, and Lottie animations
// =============================================================================

// =============================================================================
// Composable Functions
// =============================================================================

/**
 * Displays an async bitmap image atom.
 *
 * @param modifier The modifier to be applied to the image
 * @param bitmap The bitmap to display
 * @param contentDescription The content description for accessibility
 * @param contentScale The scaling mode for the image
 * @param colorFilter The color filter to be applied to the image
 */
@Composable
fun AsyncBitmapImageAtom(
    modifier: Modifier = Modifier,
    bitmap: Bitmap?,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Crop,
    colorFilter: ColorFilter? = null
) {
    // A null bitmap draws nothing and takes no layout space.
    bitmap?.let {
        androidx.compose.foundation.Image(
            bitmap.asImageBitmap(),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = contentScale,
            colorFilter = colorFilter
        )
    }
}

/**
 * Displays a circular network image atom.
 *
 * @param imageUrl The URL of the image to display
 * @param modifier The modifier to be applied to the image
 * @param contentScale The scaling mode for the image
 * @param contentDescription The content description for accessibility
 */
@Composable
fun CircularImageAtom(
    imageUrl: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null
) {
    // The circle clip is added after the caller's modifiers, so any background or border the
    // caller sets is drawn outside the clip.
    NetworkImageAtom(
        imageUrl = imageUrl,
        modifier = modifier.clipShape(CircleShape),
        contentScale = contentScale,
        contentDescription = contentDescription
    )
}

/**
 * Displays a GIF image atom.
 *
 * @param gifUrl The URL of the GIF to display
 * @param modifier The modifier to be applied to the image
 * @param contentScale The scaling mode for the GIF
 * @param contentDescription The content description for accessibility
 * @param callback The callback for GIF loading events
 */
@Composable
fun GifImageAtom(
    gifUrl: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    callback: GifCallback? = null
) {
    val context by rememberUpdatedState(LocalContext.current)
    // The request below is built with coil.request.ImageRequest, so the loader must come from
    // getImageLoader. The coil3 loader used by NetworkImageAtom takes coil3 requests only.
    val imageLoader = ImageLoaderProvider.getImageLoader(context)
    // When this local is true, hardware bitmaps are turned off for the GIF request.
    val isHardwareAccelerationNotSupported = LocalSoftwareRenderingProvider.current
    val imageRequest = ImageRequest.Builder(context)
        .data(gifUrl)
        .allowHardware(!isHardwareAccelerationNotSupported)
        .crossfade(true)
        .build()
    // The loading slot is an empty Box that fills the available size, so the image keeps its space
    // before the first frame arrives. The error slot calls onError each time that slot composes.
    SubcomposeAsyncImage(
        model = imageRequest,
        contentDescription = contentDescription,
        imageLoader = imageLoader,
        modifier = modifier,
        loading = {
            Box(modifier = Modifier.fillMaxSize())
        },
        error = {
            callback?.onError(GifCallbackData(null, null, it.result.throwable.message))
        },
        onSuccess = {
            callback?.onSuccess(
                GifCallbackData(
                    it.painter.intrinsicSize.width,
                    it.painter.intrinsicSize.height,
                    null
                )
            )
        },
        alignment = Alignment.Center,
        contentScale = contentScale,
    )
}

/**
 * Displays an atom for local resource images specified by the drawable ID.
 *
 * @param modifier The modifier to be applied to the image
 * @param drawableId The resource ID of the drawable to display
 * @param contentDescription The content description for accessibility
 * @param contentScale The scaling mode for the image
 * @param colorFilter The color filter to be applied to the image
 */
@Composable
fun LocalResourceImageAtom(
    modifier: Modifier = Modifier,
    drawableId: Int,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Inside,
    colorFilter: ColorFilter? = null
) {
    // drawableId must be a valid drawable resource, vector or raster. Otherwise the resource
    // lookup throws.
    val backgroundResource: Painter = painterResource(drawableId)
    androidx.compose.foundation.Image(
        backgroundResource,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
        colorFilter = colorFilter
    )
}

/**
 * Plays a Lottie animation from local resources.
 *
 * @param modifier The modifier to be applied to the animation
 * @param lottieId The resource ID of the Lottie animation
 * @param onLottieEnd The callback to be triggered when the animation ends
 * @param iterations The number of iterations for the animation
 */
@Composable
fun LottiePlayerIntComposable(
    modifier: Modifier = Modifier,
    lottieId: Int,
    onLottieEnd: () -> Unit,
    iterations: Int = LottieConstants.IterateForever
) {
    // lottieId must point to a raw resource holding Lottie JSON, not a drawable.
    PlayLottieAnimation(
        rememberLottieComposition(LottieCompositionSpec.RawRes(lottieId)),
        iterations, modifier, onLottieEnd
    )
}

/**
 * Displays a network image atom with loading and error handling.
 *
 * @param imageUrl The URL of the image to display
 * @param modifier The modifier to be applied to the image
 * @param contentScale The scaling mode for the image
 * @param contentDescription The content description for accessibility
 * @param placeholder The placeholder to show while loading
 * @param callback The callback for image loading events
 * @param colorFilter The color filter to be applied to the image
 */
@Composable
fun NetworkImageAtom(
    imageUrl: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    placeholder: Painter? = null,
    callback: ImageCallback? = null,
    colorFilter: ColorFilter? = null
) {
    val context by rememberUpdatedState(LocalContext.current)
    LocalSoftwareRenderingProvider.current
    val imageLoader = ImageLoaderProvider.getCoil3ImageLoader(context)
    
    // Check if we're in preview mode
    if (LocalInspectionMode.current) {
        // In preview mode, show a simple image
        androidx.compose.foundation.Image(
            painter = painterResource(R.drawable.user_dummy_image),
            contentDescription = null,
            modifier = modifier,
            contentScale = contentScale
        )
    } else {
        // This path uses the coil3 API throughout: the request builder, AsyncImage and the loader
        // must all come from coil3.
        coil3.compose.AsyncImage(
            model = coil3.request.ImageRequest.Builder(context)
                .data(imageUrl)
                .build(),
            contentDescription = contentDescription,
            imageLoader = imageLoader,
            modifier = modifier,
            placeholder = placeholder,
            onSuccess = {
                callback?.onSuccess(
                    ImageCallbackData(
                        it.painter.intrinsicSize.width,
                        it.painter.intrinsicSize.height,
                        null
                    )
                )
            },
            onError = {
                callback?.onError(
                    ImageCallbackData(
                        null,
                        null,
                        it.result.throwable.message
                    )
                )
            },
            contentScale = contentScale,
            colorFilter = colorFilter
        )
    }
}

// =============================================================================
// Helper Functions
// =============================================================================

/**
 * Creates an ImageCallback that forwards each event to the given function, if any.
 */
fun createImageCallback(
    onUrl: ((String?) -> Unit)? = null,
    onSuccess: ((ImageCallbackData) -> Unit)? = null,
    onError: ((ImageCallbackData) -> Unit)? = null
): ImageCallback {
    // Any function left null makes the matching event a no-op.
    return object : ImageCallback {
        override fun onUrl(url: String?) {
            onUrl?.invoke(url)
        }

        override fun onSuccess(imageCallbackData: ImageCallbackData) {
            onSuccess?.invoke(imageCallbackData)
        }

        override fun onError(imageCallbackData: ImageCallbackData) {
            onError?.invoke(imageCallbackData)
        }
    }
}

/**
 * Displays a Lottie animation from a network URL.
 *
 * @param modifier The modifier to be applied to the animation
 * @param url The URL of the Lottie animation
 * @param iterations The number of iterations for the animation
 * @param onLottieEnd The callback to be triggered when the animation ends
 */
@Composable
fun NetworkLottieAtom(
    modifier: Modifier = Modifier,
    url: String?,
    iterations: Int = LottieConstants.IterateForever,
    onLottieEnd: (() -> Unit)? = null
) {
    // A null url counts as an already-finished animation. Nothing is drawn, and onLottieEnd is
    // called directly during composition, on every composition while url stays null.
    val isUrlNotValid = url == null
    if (isUrlNotValid) {
        onLottieEnd?.invoke()
        return
    }
    
    // url is smart-cast to a non-null String here because of the early return above.
    PlayLottieAnimation(
        rememberLottieComposition(LottieCompositionSpec.Url(url)),
        iterations,
        modifier,
        onLottieEnd
    )
}

/**
 * Plays a Lottie animation with specified parameters.
 *
 * @param composition The Lottie composition result
 * @param iterations The number of iterations for the animation
 * @param modifier The modifier to be applied to the animation
 * @param onLottieEnd The callback to be triggered when the animation ends
 */
@Composable
private fun PlayLottieAnimation(
    composition: com.airbnb.lottie.compose.LottieCompositionResult,
    iterations: Int,
    modifier: Modifier,
    onLottieEnd: (() -> Unit)?
) {
    // isPlaying is fixed to true and restartOnPlay is true, so the animation starts as soon as the
    // composition loads, with no pause control.
    val lottieAnimatable = animateLottieCompositionAsState(
        composition.value,
        iterations = iterations,
        isPlaying = true,
        restartOnPlay = true
    )
    
    Box(
        modifier = modifier
    ) {
        // The animation fills the Box, so the caller's modifier alone sets its size.
        LottieAnimation(
            composition = composition.value,
            progress = { lottieAnimatable.value },
            modifier = Modifier.fillMaxSize()
        )
    }
    
    // Progress is exactly 1f only after the last iteration completes, so with
    // LottieConstants.IterateForever onLottieEnd should never fire. The effect is keyed on a
    // constant: it runs once each time this branch enters composition. If progress leaves 1f (for
    // example, on a restart) and returns, it fires again.
    val didAnimationEnd = lottieAnimatable.progress == 1f
    if (didAnimationEnd) {
        // Runs the callback as an effect instead of during composition, so recompositions while
        // progress stays at 1f do not call it again.
        LaunchedEffect(true) {
            onLottieEnd?.invoke()
        }
    }
}

/**
 * Network image with all four corners rounded. radius goes to RoundedCornerShape(Float), which
 * reads it as pixels, not dp. For example, 16f is 16 px, which is about 5.3 dp on a 3x screen. No
 * placeholder, callback or colorFilter is passed on.
 */
@Composable
fun RoundedCornerImageAtom(
    imageUrl: String,
    radius: Float,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null
) {
    NetworkImageAtom(
        imageUrl = imageUrl,
        modifier = modifier.clipShape(RoundedCornerShape(radius)),
        contentScale = contentScale,
        contentDescription = contentDescription
    )
}
