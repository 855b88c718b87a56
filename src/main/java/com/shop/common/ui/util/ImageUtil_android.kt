/*
 * Compose helpers that show an animated image from a URL with a spinner while it loads, plus a
 * reader that turns a video frame into a Bitmap. GifImageAtom sends a Coil request through the
 * loader from rememberGifImageLoader, which extends the app's singleton loader with an
 * animated-image decoder picked by API level. videoFrameAt blocks while MediaMetadataRetriever
 * reads the frame. videoFirstFrame moves that work onto the IO dispatcher.
 */
package com.shop.common.ui.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.SubcomposeAsyncImage
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun GifImageAtom(
    gifUrl: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null
) {
    val context by rememberUpdatedState(LocalContext.current)
    val imageLoader = rememberGifImageLoader()
    // Not remembered, so the request is rebuilt on every recomposition using the latest context.
    val request =
        ImageRequest.Builder(context).data(gifUrl).crossfade(true).build()
    SubcomposeAsyncImage(
        model = request,
        contentDescription = contentDescription,
        imageLoader = imageLoader,
        modifier = modifier,
        loading = {
            Box {
                CircularProgressIndicator(
                    Modifier.size(32.dp).align(Alignment.Center),
                    color = Color.Gray
                )
            }
        },
        alignment = Alignment.Center,
        contentScale = contentScale,
        filterQuality = FilterQuality.Low
    )
}

@Composable
fun rememberGifImageLoader(): ImageLoader {
    val context by rememberUpdatedState(LocalContext.current)
    // With no keys, the loader is built once, at first composition, from the context at that
    // moment.
    return remember {
        // Builder taken from the loader obtained for this context, with a GIF decoder added
        SingletonImageLoader.get(context).newBuilder()
            .components {
                // API 28+ decodes with AnimatedImageDecoder; older versions fall back to
                // GifDecoder.
                if (SDK_INT >= Build.VERSION_CODES.P) {
                    add(AnimatedImageDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
    }
}

/**
 * Reads a frame at [timeUs] (microseconds) from [url] with [MediaMetadataRetriever], scaled by
 * [width] on API 27+. Returns null if the frame cannot be read.
 */
fun videoFrameAt(
    url: String,
    width: Int = 360,
    timeUs: Long = 0L
): Bitmap? {
    // Declared outside the try so the finally block can release it even when setDataSource throws.
    var mmr: MediaMetadataRetriever? = null
    return try {
        mmr = MediaMetadataRetriever()
        // The empty map means the request is sent with no extra headers.
        mmr.setDataSource(url, HashMap())
        val bitmap = if (SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // The frame is scaled to fit a width x 2*width box, keeping its aspect ratio. For
            // example, 1920x1080 with width 360 becomes about 360x202. OPTION_NEXT_SYNC takes the
            // first sync frame at or after timeUs.
            mmr.getScaledFrameAtTime(
                timeUs,
                MediaMetadataRetriever.OPTION_NEXT_SYNC,
                width,
                width * 2
            )
        } else {
            // Below API 27 the frame comes back at full size and width is ignored.
            mmr.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_NEXT_SYNC)
        }
        bitmap
    } catch (e: Throwable) {
        // Every failure, including Errors, ends as null.
        null
    } finally {
        // Wrapped so that a failing release cannot replace the returned result.
        runCatching { mmr?.release() }
    }
}

/**
 * Reads the frame at time 0 on the IO dispatcher, scaled into a box at most 240x480.
 */
suspend fun videoFirstFrame(videoUrl: String): Bitmap? =
    withContext(Dispatchers.IO) {
        videoFrameAt(videoUrl, width = 240)
    }
