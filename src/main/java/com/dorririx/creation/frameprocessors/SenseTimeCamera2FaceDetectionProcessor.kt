package com.dorririx.creation.frameprocessors

import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.creation.util.ObjectPool
import com.dorririx.creation.views.GraphicOverlay
import com.sensetime.stmobile.model.STHumanAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

/**
 * Asynchronous face detection processor.
 *
 * Frame loop architecture:
 *
 *   processFrame()
 *     → store latest frame in a single-slot pendingFrame (replaces any pending frame)
 *     → signal frameSignal
 *
 *   detection coroutine
 *     → takes the latest frame from pendingFrame, waiting for frameSignal when none is pending
 *     → runs face detection
 *     → hands the buffer back through the frame's callback
 *
 * Using a single-slot pending frame plus a signal instead of a backlog:
 *   - The detection loop never falls behind; it always processes the most
 *     recent frame.
 *   - A frame that arrives while detection is busy replaces the pending one,
 *     whose buffer is handed back without being processed.
 *
 * FramePool uses ObjectPool to recycle FrameRequest objects.
 */
class SenseTimeCamera2FaceDetectionProcessor : SenseTimeFaceDetectionProcessor() {

    // =========================================================================
    // Frame handoff
    // =========================================================================

    /**
     * Single-slot pending frame.
     * [processFrame] atomically swaps this with the latest frame.
     * The detection coroutine atomically takes it; null means nothing new has arrived.
     */
    private val pendingFrame = AtomicReference<FrameRequest?>(null)

    /** Signals the detection coroutine that [pendingFrame] has been written. */
    private val frameSignal = FrameSignal()

    /** Recycle FrameRequest objects to avoid allocation on every frame. */
    private val framePool = FramePool()

    private var scope: CoroutineScope? = null

    // =========================================================================
    // Internal types
    // =========================================================================

    private class FramePool : ObjectPool<FrameRequest>(3) {
        override fun create(): FrameRequest = FrameRequest(null, null, null)
    }

    // =========================================================================
    // Detection loop — (re)started on every initDetector call
    // =========================================================================

    private fun startDetectionCoroutine() {
        // Cancel any earlier loop first, so a second initDetector call never leaves two loops
        // competing for pendingFrame.
        scope?.cancel()
        scope = CoroutineScope(Dispatchers.Default).also { s ->
            s.launch {
                // Cancellation is checked once per iteration, so a detection already in progress
                // finishes first.
                while (isActive) {
                    // Atomically take the latest frame.
                    val request = pendingFrame.getAndSet(null)
                    if (request == null) {
                        // Wait for a frame to arrive.
                        frameSignal.await()
                        // Re-read the slot after waking instead of assuming a frame is there,
                        // since the loop may already have taken the frame this signal was for.
                        continue
                    }

                    if (isDetecting) detectLoopTimer.start()
                    val buffer   = request.buffer ?: continue
                    val metadata = request.frameMetadata ?: continue
                    val callback = request.onFrameProcessed ?: continue

                    // detectFaces catches its own exceptions, so a failed detection still reaches
                    // the callback below.
                    detectFaces(buffer, metadata)
                    if (isDetecting) { detectLoopTimer.end(); detectLoopTimer.report() }

                    // The buffer stays in use until detectFaces returns, so it is handed back only
                    // afterwards.
                    callback.invoke(buffer)
                    // Return the request to the pool only after the callback, so its fields aren't
                    // reused while still being read.
                    framePool.release(request)
                }
            }
        }
    }

    // =========================================================================
    // Processor lifecycle
    // =========================================================================

    override fun initDetector(
        renderFragment: RenderFragment?,
        overlay: GraphicOverlay?,
        onDetectorInitialized: (Boolean) -> Unit,
        showOverLayHelper: (MutableList<NormalizedFace>) -> Unit
    ) {
        // Call super first: it assigns the lateinit listeners that detectFaces uses, so they must
        // exist before the loop can run.
        super.initDetector(renderFragment, overlay, onDetectorInitialized, showOverLayHelper)
        startDetectionCoroutine()
    }

    /**
     * Stores the latest frame and returns immediately — detection runs on the
     * separate detection coroutine.
     */
    override fun processFrame(
        buffer: ByteBuffer,
        frameMetadata: FrameMetadata,
        onFrameProcessed: (ByteBuffer) -> Unit
    ) {
        super.processFrame(buffer, frameMetadata, onFrameProcessed)

        if (isDetecting) requestLoopTimer.start()

        val request = framePool.acquire()?.also { r ->
            r.buffer = buffer
            r.frameMetadata = frameMetadata
            r.onFrameProcessed = onFrameProcessed
        }

        // Swap the new frame in; if an older frame was already waiting, hand
        // its buffer back now so it can be reused immediately.
        val displaced = pendingFrame.getAndSet(request)
        // Signal only after the slot is written, so the woken loop finds the new frame.
        frameSignal.signal()

        // The displaced frame never reached detection; its buffer is returned unprocessed.
        if (displaced != null) {
            displaced.buffer?.let { onFrameProcessed.invoke(it) }
            framePool.release(displaced)
        }

        if (isDetecting) {
            requestLoopTimer.end()
            requestLoopTimer.report()
        }
    }

    override fun dispose() {
        // Stop the loop and wait for any detection in progress to finish before super releases the engine.
        runBlocking { scope?.coroutineContext?.get(Job)?.cancelAndJoin() }
        super.dispose()
    }

    // =========================================================================
    // Face detection (runs on the detection coroutine)
    // =========================================================================

    /**
     * Runs SenseTime face detection on [buffer] and invokes [onSuccessListener] /
     * [onFailureListener] with the result.
     */
    protected fun  detectFaces(
        buffer: ByteBuffer,
        frameMetadata: FrameMetadata,
    ) {
        try {
            // buffer.array() needs a buffer with an accessible backing array; a direct or
            // read-only buffer throws here, which is caught below and reported through
            // onFailureListener.
            val result = FaceDetectionEngine.getHumanActionNative()?.humanActionDetect(
                buffer.array(),
                6,
                FaceDetectionEngine.getDetectConfig(),
                0,
                frameMetadata.width,
                frameMetadata.height
            )
            // A null result calls neither listener, so the overlay and scene keep their previous
            // data.
            if (result != null) {
                onSuccessListener.invoke(
                    FaceNormalizer.normalize(result, frameMetadata)!! as MutableList<NormalizedFace>,
                    STHumanAction.humanActionResize(frameMetadata.scaleX, result)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onFailureListener.invoke(e)
        }
    }
}
