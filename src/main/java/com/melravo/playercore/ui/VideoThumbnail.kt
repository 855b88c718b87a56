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

    AnimatedVisibility(
        visible = showThumbnail,
        modifier = Modifier.fillMaxSize(),
        enter = fadeIn(animationSpec = tween(0)),
        exit = fadeOut(animationSpec = tween(300)),
    ) {
        // A downloaded video shows only the extracted frame and draws nothing until cachedBitmap
        // is set.
        if (cachingMediator?.isDownloaded(playUrl).orFalse()) {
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
            // Keyed on the path list, so the effect restarts once the polling below fills it in.
            LaunchedEffect(cachedPath.value) {
                launch(Dispatchers.IO) {
                    // Keeps polling every 50ms for as long as getSegmentIndex returns null.
                    while (cachedPath.value == null) {
                        delay(50)
                        cachedPath.value = cachingMediator.getSegmentIndex(id)
                    }

                    // Skips extraction when a frame already exists, so a restarted effect does not
                    // extract again.
                    if (cachedBitmap.value == null){
                        val bitmap = try {
                            bitmapProvider.extractFrame(cachedPath.value, retriever).also { bitmap ->
                                thumbnailLoaded(bitmap != null)
                            }
                        } catch (e: Exception) {
                            // If extraction throws, thumbnailLoaded is not called and the cached
                            // branch stays empty.
                            null
                        }
                        cachedBitmap.value = bitmap
                    }
                }
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // Recycles the bitmap before releasing the retriever when the composable is disposed.
            cachedBitmap.value?.recycle()
            retriever.release()
        }
    }
}
