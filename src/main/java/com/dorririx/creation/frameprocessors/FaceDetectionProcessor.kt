/*
 * Runs camera frames through a fast face detector that classifies faces, finds landmarks and
 * tracks them, then sends the results to an overlay helper and to the render fragment's scene.
 * initDetector must run first: it sets the success and failure lambdas that the callbacks use, and
 * it starts the loader that reports whether the detector is ready. processFrame lets only one
 * detection run at a time, guarded by an atomic flag. A frame that arrives in the meantime takes a
 * single pending slot, and every buffer that is displaced or finished goes back through
 * onFrameProcessed. When a detection completes, DetectionCallback clears the flag and starts
 * detection on the pending frame.
 */
package com.dorririx.creation.frameprocessors

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.creation.frameprocessors.resourceDownloader.FaceDetectionProcessorLoader
import com.dorririx.creation.graphics.scenes.SceneKeys
import com.dorririx.creation.views.GraphicOverlay
import logging.AppLogger
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class FaceDetectionProcessor : FrameProcessor {


    private var debug = false
    /**
     * Set to true by the compareAndSet that wins in processFrame, and cleared only in onComplete.
     */
    private var processing = AtomicBoolean(false)
    /**
     * Holds at most one frame; a buffer taken out with getAndSet is either returned to the caller
     * or processed.
     */
    private var pendingBuffer = AtomicReference<ByteBuffer?>(null)
    private val tracker = FrameTracker()


    private val detector: FirebaseVisionFaceDetector

    init {
        val options = FirebaseVisionFaceDetectorOptions.Builder()
                .setClassificationMode(FirebaseVisionFaceDetectorOptions.ALL_CLASSIFICATIONS)
                .setLandmarkMode(FirebaseVisionFaceDetectorOptions.ALL_LANDMARKS)
                .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                .setMinFaceSize(0.15f)
                .enableTracking()
                .build()
        detector = FirebaseVision.getInstance().getVisionFaceDetector(options)
    }

    /**
     * These are lateinit and set in initDetector, so a frame processed before that call throws
     * when its callback fires.
     */
    private lateinit var onSuccessListener: (List<NormalizedFace>) -> Unit
    private lateinit var onFailureListener: (Exception) -> Unit
    private lateinit var faceProcessorLoader: FaceDetectionProcessorLoader

    override fun initDetector(mRenderFragment: RenderFragment?, graphicOverlay: GraphicOverlay?, OnDetectorInitialized: (Boolean) -> Unit, showOverLayHelper: (List<NormalizedFace>) -> Unit) {
        onSuccessListener = { normalizedFaces: List<NormalizedFace> ->
            if (graphicOverlay != null) {
                showOverLayHelper.invoke(normalizedFaces.toList())
            }
            if (null != mRenderFragment) {
                val scene = mRenderFragment.getScene()
                if (null != scene) {
                    // Slot 0 gets only the bounds: for example, two faces give a two-element
                    // array. Slot 1 gets the full list.
                    scene.put(0, SceneKeys.faceBounds, Array(normalizedFaces.size) { i -> normalizedFaces[i].bounds })
                    scene.put(1, SceneKeys.faces, normalizedFaces)
                }
            }

        }
        onFailureListener = { e: Exception ->
            if (debug) {
                Log.d("FireBaseFaceDetector", "no faces detected")
            }
            graphicOverlay?.clear()
        }
        graphicOverlay?.setCameraInfo(1, 1, 0)

        faceProcessorLoader = FaceDetectionProcessorLoader(this)
        // OnDetectorInitialized is told the outcome, true on success and false on failure.
        faceProcessorLoader.load(success = {
            OnDetectorInitialized.invoke(true)
        }, failure = {
            AppLogger.log(this, "FaceProcessor not downloaded")
            OnDetectorInitialized.invoke(false)

        })
    }

    override fun processFrame(buffer: ByteBuffer, frameMetadata: FrameMetadata, onFrameProcessed: (ByteBuffer) -> Unit) {
        if (debug) {
            AppLogger.log(this, "process")
        }
        // While a detection is running only the newest frame is kept; the one it replaces is handed back
        if (!processing.compareAndSet(false, true)) {
            // Example: frame A is running and B arrives, so B is queued; then C arrives, so B is
            // handed back and C is queued.
            pendingBuffer.getAndSet(buffer)?.let { onFrameProcessed.invoke(it) }
            return
        }
        // Whatever is still queued is older than this frame and is handed back.
        pendingBuffer.getAndSet(null)?.let { onFrameProcessed.invoke(it) }

        val metadata = FirebaseVisionImageMetadata.Builder().setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
                .setHeight(frameMetadata.height)
                .setWidth(frameMetadata.width)
                .setRotation(frameMetadata.rotation)
                .build()
        if (debug) {
            AppLogger.log(this, "detect")
        }
        // Each detection gets its own callback, which holds this frame's buffer and metadata and
        // serves as the success, failure and completion listener.
        with(DetectionCallback(frameMetadata, buffer, onFrameProcessed)) {
            tracker.track()
            detector.detectInImage(FirebaseVisionImage.fromByteBuffer(buffer, metadata))
                    .addOnSuccessListener(this).addOnFailureListener(this).addOnCompleteListener(this)
        }
    }

    override fun dispose() {
        faceProcessorLoader.release()
    }

    inner class DetectionCallback(private val frameMetadata: FrameMetadata, private val buffer: ByteBuffer, private val onFrameProcessed: (ByteBuffer) -> Unit) : OnSuccessListener<List<FirebaseVisionFace>>, OnFailureListener, OnCompleteListener<List<FirebaseVisionFace>> {


        override fun onFailure(e: Exception) {
            onFailureListener.invoke(e)
            e.printStackTrace()
        }

        override fun onComplete(task: Task<List<FirebaseVisionFace>>) {
            // The tracker is finished and then reset for each frame, so every track() call is
            // paired with one completion.
            tracker.finish()
            tracker.reset()
            onFrameProcessed.invoke(buffer)
            // The flag must be cleared before the pending frame is drained, or the nested
            // processFrame would see a running detection and queue the frame again.
            processing.set(false)
            // Run detection on the frame that arrived while this one was being processed
            pendingBuffer.getAndSet(null)?.let { processFrame(it, frameMetadata, onFrameProcessed) }
        }

        override fun onSuccess(faces: List<FirebaseVisionFace>) {
            // Faces that FaceMapper maps to null are dropped from the list.
            onSuccessListener.invoke(faces.mapNotNull { FaceMapper.map(it, frameMetadata) })
        }
    }

    /**
     * This call goes straight to the detector and skips the flag, the pending slot and the
     * listeners.
     */
    fun detectFaces(visionImage: FirebaseVisionImage): Task<List<FirebaseVisionFace>> {
        return detector.detectInImage(visionImage)
    }

    /**
     * dispose only releases the loader, so the detector stays open until stop is called.
     */
    override fun stop() {
        detector.close()
    }
}
