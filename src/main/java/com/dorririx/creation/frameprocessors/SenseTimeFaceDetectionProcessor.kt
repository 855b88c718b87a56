/*
 * Sets up face detection for subclasses: initDetector builds success and failure listeners that
 * send detected faces and the human-action result to the overlay and the render fragment's scene,
 * then loads licence and model files asynchronously and initializes the shared
 * FaceDetectionEngine, reporting the outcome through onDetectorInitialized. Subclasses feed frames
 * and call these listeners themselves. dispose cancels the loader and releases the engine, so
 * initDetector must run first because the loader is lateinit.
 */
package com.dorririx.creation.frameprocessors

import android.util.Log
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.creation.frameprocessors.resourceDownloader.SenseTimeFaceDetectionLoader
import com.dorririx.creation.graphics.scenes.SceneKeys
import com.dorririx.creation.views.GraphicOverlay
import com.sensetime.stmobile.model.STHumanAction
import logging.AppLogger
import java.nio.ByteBuffer

abstract class SenseTimeFaceDetectionProcessor : FrameProcessor {

    protected var isDetecting = false
        private set

    /**
     * Assigned only in initDetector; invoking it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var onSuccessListener: (List<NormalizedFace>, STHumanAction) -> Unit

    protected lateinit var onFailureListener: (Exception) -> Unit

    private lateinit var faceProcessorLoader  : SenseTimeFaceDetectionLoader
    protected val detectLoopTimer: FrameTracker by lazy {FrameTracker("detectLoopTimer", 30)}
    protected val requestLoopTimer: FrameTracker by lazy {FrameTracker("requestLoopTimer", 30)}
    private val tag = "SENSETIMEFACEDETECTOR"

      override fun initDetector(renderFragment: RenderFragment?, overlay: GraphicOverlay?, onDetectorInitialized: (Boolean) -> Unit, showOverLayHelper: (MutableList<NormalizedFace>) -> Unit) {
          // Scene slot 0 receives the bounding boxes and the result, while slot 1 receives the
          // result and the normalized faces; the overlay gets its own mutable copy of the face
          // list.
          onSuccessListener = { faces: List<NormalizedFace>, result: STHumanAction ->
              if (overlay != null) {
                  showOverLayHelper.invoke(faces.toMutableList())
              }
              renderFragment?.getScene()?.let { scene ->
                  scene.setData(
                      0,
                      SceneKeys.FACE_RECTS,
                      Array(faces.size) { index ->
                          faces[index].boundingBox
                      }
                  )
                  scene.setData(0, SceneKeys.HUMAN_ACTION, result)
                  scene.setData(1, SceneKeys.HUMAN_ACTION, result)
                  scene.setData(1, SceneKeys.NORMALIZED_FACES, faces)
              }
          }

          onFailureListener = { e ->
              if (isDetecting) {
                  Log.d(tag, "no faces detected")
              }
              overlay?.clear()
          }
          overlay?.setCameraInfo(
              1,
              1,
              0
          )

          faceProcessorLoader = SenseTimeFaceDetectionLoader(listOf("SENSEME_LIC", "FACE_VIDEO"))
          // The first lambda runs on a successful load: the model paths must be set before
          // initialize, and configureDetection runs only when initialize returns true. The caller
          // gets the flag either way.
          faceProcessorLoader.load(
              { pathMap ->
                  FaceDetectionEngine.setModelPaths(pathMap)
                  val isInitialized: Boolean = FaceDetectionEngine.initialize()
                  if (isInitialized) {
                      FaceDetectionEngine.configureDetection()
                  }
                  onDetectorInitialized.invoke(isInitialized)
              },
              {
                 // On load failure the caller is told that initialization did not succeed.
                 AppLogger.log(this, "FaceProcessor not downloaded" + it)
                 onDetectorInitialized.invoke(false)
              }
          )
      }

    /**
     * Does nothing here, so a subclass that calls super first loses nothing.
     */
    override fun processFrame(buffer: ByteBuffer, frameMetadata: FrameMetadata, onFrameProcessed: (ByteBuffer) -> Unit) {

    }

    override fun stop() {
    }

    /**
     * Swaps rotation index 1 and 3 when [isInverted] is true; any other rotation
     * is returned unchanged.
     */
    protected fun mirrorRotation(rotation: Int, isInverted: Boolean): Int {
        // Example: rotation 1 with isInverted true gives 3, and rotation 2 stays 2.
        var rotationToUse = rotation
        if(isInverted) {
            rotationToUse = when(rotation) {
                1 -> 3
                3 -> 1
                else -> rotation
            }
        }
        return rotationToUse
    }

      override fun dispose() {
          // The subclass stops its detection loop before calling this, so the engine is not
          // released while a detection is still running.
          faceProcessorLoader.cancel()
          FaceDetectionEngine.release()
      }

    /**
     * Maps a rotation in degrees (0/90/180/270) to the corresponding rotation
     * index (0–3); any other value maps to 0.
     */
    protected fun toRotationIndex(rotation: Int) : Int {
        // Example: 270 gives 3, but 45 also gives 0, so an unexpected angle cannot be told apart
        // from 0.
        return when(rotation) {
            0 -> 0
            90 -> 1
            180 -> 2
            270 -> 3
            else -> 0
        }
    }
}
