package com.dorririx.creation.graphics

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLSurfaceView
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.creation.av.mediaplayer.MediaPlayer2
import com.dorririx.creation.camera.CameraPreview
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import java.io.File
import java.io.IOException
import reporting.CrashReportingManager
import vh.RenderConfig

/**
 * The creation renderer: the camera preview or media player it draws from, the offscreen renderer
 * that captures frames, and the surface it asks to draw. It also holds the listener types the
 * timeline's render and ffmpeg steps report through; a step ends in onComplete with the file it
 * wrote, or in onError.
 */
class RenderManager {

    var cameraPreview: CameraPreview? = null

    var offscreenRenderer: OffscreenRenderer? = null

    var mediaPlayer: MediaPlayer2? = null

    /** The surface the scene is drawn on; a render is asked of it. */
    var surfaceView: GLSurfaceView? = null

    val crashReportingManager: CrashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }

    fun requestRender() {
        surfaceView?.requestRender()
    }

    /**
     * Hands a picture the camera took to the listener as the frame captured (a bitmap, which the
     * camera screen saves among its media and adds to the story), with its rotation; the file the
     * camera wrote to [path] when the picture does not decode. On the main thread when
     * [onMainThread].
     */
    fun handleCapturedImage(listener: CameraPreview.PhotoCaptureListener?, data: ByteArray, path: String, onMainThread: Boolean) {
        if (listener == null) return
        val rotation = FileUtils3.getMediaRotation(path)
        val frame = BitmapFactory.decodeByteArray(data, 0, data.size)
        val notify = Runnable { listener.onCameraCapture(frame, if (frame == null) path else null, rotation, data.size.toLong()) }
        if (onMainThread) MainThreadRunner.runOnMainThread(notify) else notify.run()
    }

    /** Writes the bitmap to a new JPEG among the creation files and returns its path (null for no bitmap). */
    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        val file: File = FileUtils.createFile(null, 1, 7) ?: throw IOException("no file for the photo")
        if (!FileUtils3.saveBitmap(bitmap, file.absolutePath)) throw IOException("photo not written to " + file.absolutePath)
        return file.absolutePath
    }

    /** The end of one render or media step. */
    interface RenderListener {
        fun onError(config: RenderConfig?, error: Boolean)

        fun onComplete(config: RenderConfig?)
    }

    /** A step that also reports how far it has got (a timestamp of the output, or null config). */
    interface ProgressListener : RenderListener {
        fun onProgress(config: RenderConfig?, timestamp: Long)
    }

    /** A whole render, from its start through its frames and progress to its end. */
    interface RenderCallback : ProgressListener {
        fun onStart()

        fun onPrepared(config: RenderConfig?)

        fun onRendered(config: RenderConfig?)

        fun onStop()

        fun onFrame(config: RenderConfig?, timestampUs: Long)

        fun onCancel(config: RenderConfig?)
    }
}
