/*
 * Waits until face detection is usable by running the face detection processor on a small blank
 * bitmap, under a time limit. Control runs from loadWithCallbacks through withTimeout into
 * loadLooping, which calls isAvailable and checks the network between attempts. Success passes
 * downloadedResources to onSuccess, and any exception, the timeout included, goes to onFailure. In
 * both cases the shared frameProcessor is released at the end.
 */
package com.dorririx.creation.frameprocessors.resourceDownloader

import android.graphics.Bitmap
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.NetworkUtils
import com.dorririx.creation.frameprocessors.FaceDetectionProcessor
import di.NetworkConnectionManager
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.e2_2
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.Dispatchers

/**
 * Downloads the face detection ML Kit resources, polling the face detection
 * processor until it reports them available.
 */
class FaceDetectionProcessorLoader(
    private val timeoutMillis: Long,
    private val retryDelayMillis: Long
) : ResourceDownloader() {
    /**
     * Resolved lazily, on the first network check.
     */
    private val networkConnectionManager: NetworkConnectionManager by lazy {
        CommonComponentHolder.component.networkConnectionManager()
    }

    /**
     * Built on first access. Both managers point at the same "ml_kit/face_detection" directory.
     */
    val frameProcessor: FaceDetectionProcessor by lazy {
        FaceDetectionProcessor(
            directoryManager = FileManager("ml_kit/face_detection"),
            fileManager = FileCryptoManager(
                directoryManager = FileManager("ml_kit/face_detection"),
                keepCacheWithoutAge = true,
                refreshKey = true
            ),
            onError = { },
            onModelAvailable = { },
            objects = false,
            accurateMode = false
        )
    }

    private fun checkNetworkAvailable() {
        if (!networkConnectionManager.isNetworkAvailable()) {
            // This exception ends loadLooping and reaches onFailure through loadWithCallbacks.
            throw NetworkUtils.NetworkException.Builder()
                .setMessage("Network unavailable")
                .build()
        }
    }

    private suspend fun getBitmap(): Bitmap {
        return withContext(Dispatchers.IO + e2_2.b) {
            // A 32×32 RGB_565 bitmap uses 2 bytes per pixel, so 2048 bytes, which keeps each
            // detection attempt cheap.
            Bitmap.createBitmap(LOW_RES_WIDTH, LOW_RES_HEIGHT, Bitmap.Config.RGB_565)
        }
    }

    private suspend fun isAvailable(visionImage: FirebaseVisionImage): Boolean {
        // The continuation is only ever resumed with true. Until the processor's callback runs,
        // this call stays suspended, and only cancellation, such as the timeout, ends it.
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                // On cancellation the processor's segmentation is stopped so no work is left
                // running.
                frameProcessor.stopImageSegmentation()
            }

            frameProcessor.autoDetectFaces(
                currImg = visionImage,
                currTimeMs = -1L,
                rotation = FirebaseVisionImageMetadata.ROTATION_0
            ) {
                // This skips resuming a continuation that was cancelled or already resumed,
                // because a second resume throws.
                if (continuation.isActive) {
                    continuation.resume(true)
                }
            }
        }
    }

    private suspend fun loadLooping(scope: CoroutineScope) {
        val bitmap = getBitmap()
        val visionImage = FirebaseVisionImage.fromBitmap(bitmap)

        try {
            // Becomes false once withTimeout cancels its scope.
            while (scope.isActive) {
                if (isAvailable(visionImage)) {
                    break
                }

                checkNetworkAvailable()
                // delay can be cancelled, so a timeout during the wait also ends the loop.
                delay(retryDelayMillis)
            }
        } finally {
            // The bitmap backs visionImage, so it is recycled only after the loop ends, whether by
            // success, an exception or cancellation.
            bitmap.recycle()
        }
    }

    private suspend fun loadWithCallbacks(
        onSuccess: (Map<String, String>) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        try {
            // On expiry this throws TimeoutCancellationException, which the catch below passes to
            // onFailure.
            withTimeout(timeoutMillis) {
                loadLooping(this)
            }

            onSuccess(downloadedResources)
        } catch (e: Exception) {
            onFailure(e)
        } finally {
            // Runs after either callback.
            frameProcessor.release()
        }
    }

    companion object {
        private const val LOW_RES_WIDTH = 32
        private const val LOW_RES_HEIGHT = 32
    }
}
