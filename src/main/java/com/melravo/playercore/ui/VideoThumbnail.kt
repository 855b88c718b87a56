package com.melravo.playercore.ui

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import coil3.compose.AsyncImage
import com.dorririx.libVideoPlayerImp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.dorririx.core.extentions.orFalse

/**
 * Displays a thumbnail preview of a video.
 *
 * When the video is cached, extracts a frame of the cached file(s)
 * using [ThumbnailExtractor]. Otherwise loads the remote [thumbnailUrl] via Coil.
 * The cached paths are polled every 50ms until they are available.
 *
 * Appears with no fade-in, fades out over 300ms once [showThumbnail] becomes `false`.
 * Nothing is loaded while [showThumbnail] is `false`.
 */
@Composable
fun VideoThumbnail(
    id: String,
    playUrl: String,
    thumbnailUrl: String?,
    showThumbnail: Boolean,
    thumbnailLoaded: (Boolean) -> Unit
) {
    val cachingMediator = LocalWidgetCachingMediatorCL.current
    val playbackState = LocalPlayerViewLifecycleCL.current

    // Remembered so one retriever serves every recomposition; it is released only when this
    // composable leaves composition.
    val retriever = remember { MediaMetadataRetriever() }
    val bitmapProvider = remember { ThumbnailExtractor() }
    val cachedPath = remember { mutableStateOf<List<String>?>(null) }
    val cachedBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val extractionFailed = remember { mutableStateOf(false) }
    // Guarded by the retriever's lock, so it is released only once no extraction is using it.
    val extracting = remember { mutableStateOf(false) }
    val disposed = remember { mutableStateOf(false) }

    AnimatedVisibility(
        visible = showThumbnail,
        modifier = Modifier.fillMaxSize(),
        enter = fadeIn(animationSpec = tween(0)),
        exit = fadeOut(animationSpec = tween(300)),
    ) {
        // A downloaded video shows only the extracted frame and draws nothing until cachedBitmap
        // is set, unless extraction failed.
        if (cachingMediator?.isDownloaded(playUrl).orFalse() && !extractionFailed.value) {
            // Retrieve Thumbnails in local cached file
            cachedBitmap.value?.let { bitmap ->
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = stringResource(R.string.video_thumbnail),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
        } else {
            // Retrieve Thumbnails in remote url
            thumbnailUrl?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = stringResource(R.string.video_thumbnail),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }

    if (showThumbnail){
        if (cachingMediator != null && cachingMediator.isDownloaded(playUrl).orFalse()){
            // Keyed on the video id, so filling in the path list below does not restart it.
            LaunchedEffect(id) {
                launch(Dispatchers.IO) {
                    // Keeps polling every 50ms for as long as getSegmentIndex returns null.
                    while (cachedPath.value == null) {
                        delay(50)
                        cachedPath.value = cachingMediator.getSegmentIndex(id)
                    }

                    // Skips extraction when a frame already exists or is being extracted, so a
                    // restarted effect does not extract again.
                    val ready = synchronized(retriever) {
                        val free = cachedBitmap.value == null && !extracting.value && !disposed.value
                        if (free) extracting.value = true
                        free
                    }
                    if (ready){
                        val bitmap = try {
                            bitmapProvider.extractFrame(cachedPath.value, retriever).also { bitmap ->
                                thumbnailLoaded(bitmap != null)
                            }
                        } catch (e: Exception) {
                            // If extraction throws, thumbnailLoaded(false) is called and the
                            // remote thumbnail is shown instead.
                            thumbnailLoaded(false)
                            extractionFailed.value = true
                            null
                        }
                        synchronized(retriever) {
                            extracting.value = false
                            if (disposed.value) {
                                bitmap?.recycle()
                                retriever.release()
                            } else {
                                cachedBitmap.value = bitmap
                            }
                        }
                    }
                }
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // Recycles the bitmap before releasing the retriever when the composable is disposed;
            // an extraction still running releases the retriever when it ends.
            synchronized(retriever) {
                disposed.value = true
                cachedBitmap.value?.recycle()
                if (!extracting.value) retriever.release()
            }
        }
    }
}
