/*
 * Draws the preview scenes onto a SurfaceTexture through an EGL window surface and shows each
 * frame with swapBuffers. Setup needs both a shared EGL context and a pending surface.
 * onSurfaceAvailable stores the surface and replays the last context through initEglContext.
 * setupEglContext then rebuilds the EGL core, window surface and OpenGLRenderer whenever the
 * surface, the context or the view size has changed. updateFrame posts a draw message only while
 * renderRequested is set, and drawFrame sets it again on every call. onStreamStopped drops the
 * pending surface, so the next surface that arrives triggers a full setup.
 */
package com.dorririx.creation.graphics

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.EGLContext
import android.util.Log
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.creation.av.AvConfig
import com.dorririx.creation.fx.local.EffectFxDefaults
import com.dorririx.creation.graphics.gles.EglCore
import com.dorririx.creation.graphics.gles.EglWindowSurface
import com.dorririx.creation.graphics.gles.OpenGLRenderer
import com.dorririx.creation.graphics.gles.Utils
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager
import featureconfig.AuthHeaderBuilder
import java.util.concurrent.atomic.AtomicBoolean

internal class TextureViewRenderer(
    context: Context,
    config: AvConfig,
    controller: RenderPipeline.Controller
) : BaseRenderer(context, config, OpenGLRenderer.Fuzzy.PREVIEW_VIEW, controller) {
    override fun drawScenes() {
        sceneManager?.draw(glRenderer, OpenGLRenderer.Fuzzy.PREVIEW_VIEW, transform)
    }

    /**
     * The surface the current window surface was built on. setupEglContext compares it with
     * pendingTexture to decide whether to rebuild.
     */
    private var lastTexture: SurfaceTexture? = null
    private var sharedEglContext: EGLContext? = null

    private var pendingTexture: SurfaceTexture? = null
    /**
     * Set when the view size changes and cleared after a successful setup. While set,
     * setupEglContext rebuilds even if the surface and context are unchanged.
     */
    private val frameReady = AtomicBoolean(false)
    private var displayType: Utils.DisplayType = Utils.DisplayType.FULL_SCREEN_CAMERA

    /**
     * Allows one draw request at a time. updateFrame clears it and drawFrame sets it again.
     */
    private val renderRequested = AtomicBoolean(true)

    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    init {
        setTag("TextureViewRenderer")
    }

    /**
     * Expects a resolution string of the form width x height. For example, "1280x720" gives 720 /
     * 1280 = 0.5625, which is stored as the threshold of index 2. Needs at least three scene
     * entries. A string without 'x' or with non-numeric parts throws.
     */
    private fun applySceneDisplayType(sceneDescs: ArrayList<SceneDescription>) {
        val size = AuthHeaderBuilder.buildResolution(FeatureRegistriesComponentHolder.component().liveFeatureRegistry()).split('x')
        val previewRatio = size[1].toFloat() / size[0].toFloat()
        when (displayType) {
            Utils.DisplayType.AV_CAMERA -> sceneDescs[2].effect = EffectFxDefaults.AV_CAMERA
            Utils.DisplayType.FULL_SCREEN_CAMERA -> sceneDescs[2].effect = EffectFxDefaults.FULL_SCREEN
            Utils.DisplayType.DUAL_CAM -> sceneDescs[2].effect = EffectFxDefaults.DUAL_CAM
            else -> {
            }
        }
        sceneDescs[2].threshold = previewRatio
    }

    override fun onViewSizeChanged(newWidth: Int, newHeight: Int) {
        // Checked before viewWidth and viewHeight are overwritten. The call from setupEglContext
        // passes the current size, so it does not set the flag again.
        if (newWidth != viewWidth || newHeight != viewHeight) {
            frameReady.set(true)
        }
        super.onViewSizeChanged(newWidth, newHeight)
        viewWidth = newWidth
        viewHeight = newHeight
    }

    /**
     * Presents only when rendering is allowed, but always sets the request flag again so
     * updateFrame can post the next draw.
     */
    override fun drawFrame() {
        if (canRender()) {
            val fence = renderFences.glsvRenderFence
            synchronized(fence) {
                drawScenes()
                renderFrame()
                glSurface?.swapBuffers()
            }
        }
        renderRequested.set(true)
    }

    fun initEglContext(sharedEglContext: EGLContext?) {
        // A null context is dropped here, so a surface that arrives before any context waits until
        // setupEglContext has recorded one.
        if (sharedEglContext == null) {
            return
        }
        sendMessage(1, sharedEglContext)
    }

    fun setOutputTexture(dst: SurfaceTexture?) {
        sendMessage(22, dst)
    }

    override fun canRender(): Boolean {
        return super.canRender()
    }

    fun setDisplayType(type: Utils.DisplayType) {
        if (type != displayType) {
            displayType = type
        }
    }

    /**
     * Unlike the stream renderer, it checks only isPrepared and the request flag, with no frame
     * budget.
     */
    override fun updateFrame() {
        if (!isPrepared) return
        if (!renderRequested.get()) return
        renderRequested.set(false)
        super.updateFrame()
        synchronized(readyFence) {
            sendEmptyMessage(3)
        }
    }

    override fun setupEglContext(sharedContext: EGLContext?) {
        // Recorded before the surface check, so a context that arrives first is kept and replayed
        // when onSurfaceAvailable calls initEglContext.
        this.sharedEglContext = sharedContext
        val destinationSurface = pendingTexture ?: return

        if (hasEglContext) {
            // Rebuilds on a new surface, a new context or a pending size change. Otherwise the
            // existing setup is reported as ready.
            if (lastTexture != destinationSurface || sharedContext != currentEglContext || frameReady.get()) {
                // Cleanup
                releaseResources()

                try {
                    Log.d(TAG, "Reusing egl context received: $sharedContext")
                    eglCore = EglCore(sharedContext, 512)
                } catch (e: EglCore.EGLBadContextException) {
                    crashReportingManager.logException(e)
                    finishSetup(false)
                    return
                }
            } else {
                finishSetup(true)
                return
            }
        } else {
            // Without a shared context it switches to defaultEglCore. If that core is already
            // active it keeps the current setup.
            if (eglCore != defaultEglCore) {
                eglCore = defaultEglCore
            } else {
                finishSetup(true)
                return
            }
        }

        try {
            glSurface = EglWindowSurface(eglCore, pendingTexture!!)
            lastTexture = pendingTexture
            glSurface!!.makeCurrent()
        } catch (e: Throwable) {
            crashReportingManager.logException(e)
            return
        }
        currentEglContext = sharedContext

        // Releases the previous renderer before building a new one on the newly current window
        // surface.
        glRenderer?.release()
        // Init renderer
        glRenderer = OpenGLRenderer(videoWidth, videoHeight, this, -1)
        glRenderer.configure(okLocalObj)

        setViewport(viewWidth, viewHeight)
        renderFences = glRenderer.getRenderFences()
        setFrameSize(cameraWidth, cameraHeight)
        onViewSizeChanged(viewWidth, viewHeight)
        setEglSurfaceSize(viewWidth, viewHeight)

        initRenderer()

        // Cleared only after the renderer is fully set up, so a size change that arrives mid-setup
        // still forces the next rebuild.
        frameReady.set(false)

        finishSetup(true)
    }

    override fun releaseResources() {
        super.releaseResources()
        releaseRenderer()
        releaseFences()
    }

    override fun onEncoderOutput(obj: AvConfig) {
        // Intentional empty
    }

    override fun onRecordingStateChanged(canStartRecording: Boolean) {
       // Intentional empty
    }

    override fun onStreamStopped() {
        super.onStreamStopped()
        // Clearing pendingTexture makes even the same surface count as new in onSurfaceAvailable,
        // so setup runs again.
        sceneManager?.release(glRenderer)
        pendingTexture = null
    }

    override fun onSurfaceAvailable(surface: SurfaceTexture?) {
        // A surface differing from the pending one resets setup even when already prepared. A null
        // surface is ignored.
        val shouldReset = pendingTexture != surface
        if (surface != null && (!isPrepared || shouldReset)) {
            pendingTexture = surface
            initEglContext(sharedEglContext)
        }
    }

    override fun setSceneDescriptions(sceneDescriptionList: ArrayList<SceneDescription>) {
        @Suppress("UNCHECKED_CAST")
        val list = sceneDescriptionList.clone() as ArrayList<SceneDescription>
        applySceneDisplayType(list)
        sendMessage(41, list)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
    }
}
