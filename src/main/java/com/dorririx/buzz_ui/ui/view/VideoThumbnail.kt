/*
 * Shows a full-width preview image for a video. If the caching mediator reports the play URL as
 * cached, a frame is pulled from the cached video on a background coroutine; otherwise the remote
 * thumbnail URL is rendered. The coroutine polls the mediator until cached paths for the id
 * appear, then asks BitmapProvider for a frame once and stores the bitmap or a failure flag that
 * the composition reads. The retriever, bitmap and flags are shared between that coroutine and the
 * dispose callback, which coordinate under a lock on the retriever so that whichever side finishes
 * last releases it.
 */
package com.dorririx.buzz_ui.ui.view

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import caching.CachingMediator

import com.dorririx.buzz_ui.ui.common.BitmapProvider
import com.dorririx.composableRepository.AsyncImage
import com.dorririx.composableRepository.ImageRenderer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.core.scope.Scope

@Composable
fun VideoThumbnail(scope: Scope, id: String?, playUrl: String?, thumbnailUrl: String?) {

    // Remembered so one retriever serves every recomposition; it is released either on dispose or
    // at the end of an extraction that outlived disposal.
    val mediaMetaData = remember {
        MediaMetadataRetriever()
    }

    val bitmapProvider = remember {
        BitmapProvider()
    }

    val videoCachingMediator = remember { scope.get<CachingMediator>() }
    val cachedPath = remember { mutableStateOf<List<String>?>(null) }
    val cachedBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // Once set, the rendering branch switches to the thumbnail URL, even though the video is
    // cached.
    val extractionFailed = remember { mutableStateOf(false) }
    // This flag and the next are only changed inside blocks locked on the retriever, where
    // together they decide who releases it.
    val extracting = remember { mutableStateOf(false) }
    val disposed = remember { mutableStateOf(false) }

    AnimatedVisibility(
        visible = true,
        modifier = Modifier
            .fillMaxWidth(),
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = 0
            )
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 0
            )
        ),
    ) {
        // For a cached video, nothing is drawn until the bitmap has been extracted, unless extraction failed.
        if (videoCachingMediator.isCached(playUrl) && !extractionFailed.value) {
            cachedBitmap.value?.let {
                AsyncImage(Modifier.fillMaxWidth(), it)
            }
        } else {
            // With no thumbnail URL, this branch draws nothing.
            if (thumbnailUrl != null) {
                ImageRenderer(
                    imageUrl = thumbnailUrl,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

    if (videoCachingMediator.isCached(playUrl)) {
        // Keyed on the video id, so storing a path below does not restart this effect; the null
        // check on the bitmap skips extraction once a frame exists.
        LaunchedEffect(key1 = id, block = {
            launch(Dispatchers.Default) {
                // Poll every 50 ms until the cached path is available, then extract the frame once.
                while(true) {
                    if (cachedPath.value != null) {
                        if (cachedBitmap.value == null) {
                            var ready = false
                            // Checking disposal and marking the extraction as running in one
                            // locked step keeps dispose from releasing the retriever while
                            // getBitmap is using it.
                            synchronized(mediaMetaData) {
                                if (!disposed.value) {
                                    extracting.value = true
                                    ready = true
                                }
                            }
                            if (ready) {
                                var bitmap: Bitmap? = null
                                try {
                                    // A failed extraction makes the view fall back to the thumbnail URL.
                                    bitmap = bitmapProvider.getBitmap(videoCachingMediator, id, mediaMetaData)
                                } catch (e: Exception) {
                                    extractionFailed.value = true
                                }
                                // If disposal happened mid-extraction, dispose skipped the release
                                // because extracting was true, so this side frees the new bitmap
                                // and the retriever.
                                synchronized(mediaMetaData) {
                                    extracting.value = false
                                    if (disposed.value) {
                                        bitmap?.recycle()
                                        mediaMetaData.release()
                                    } else {
                                        cachedBitmap.value = bitmap
                                    }
                                }
                            }
                        }
                        // Exits after a single attempt, whether it succeeded or failed; there is
                        // no retry.
                        break;
                    } else {
                        delay(50)
                        // The first lookup happens only after the first 50 ms wait, and a null
                        // result keeps polling until paths appear or the effect is cancelled.
                        cachedPath.value = videoCachingMediator.getCachedPaths(id)
                    }
                }
            }
        })
    }

    // The Unit key means this runs once, when the composable leaves the composition.
    DisposableEffect(key1 = Unit, effect = {
        onDispose {
            synchronized(mediaMetaData) {
                disposed.value = true
                cachedBitmap.value?.recycle()
                if (!extracting.value) {
                    mediaMetaData.release()
                }
            }
        }
    })
}
