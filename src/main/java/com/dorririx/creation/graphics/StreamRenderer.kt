/*
 * Renders the stream scenes offscreen into an EGL pbuffer and hands each finished frame to the
 * live pipeline. Output goes one of two ways: as a texture taken from a rotation of pooled
 * framebuffers and passed to liveHandler, or as read-back pixels passed to onBufferAvailable.
 * setupEglContext has to succeed first, because it builds the EGL core, surface, OpenGLRenderer
 * and output objects and only then sets isReady. updateFrame counts the request, checks readiness
 * and the renderRequested flag, and posts a draw message, and drawFrame then draws and renders
 * under the video render fence. Every path through drawFrame sets renderRequested again, so
 * updateFrame posts nothing more until the previous draw has run, and releaseResources deletes the
 * pooled framebuffers and the current target.
 */
package com.dorririx.creation.graphics

import android.content.Context
import android.opengl.EGLContext
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log
import com.dorririx.creation.av.AvConfig
import com.dorririx.creation.fx.local.EffectFxDefaults
import com.dorririx.creation.graphics.gles.EglCore
import com.dorririx.creation.graphics.gles.EglPbufferSurface
import com.dorririx.creation.graphics.gles.FBObject
import com.dorririx.creation.graphics.gles.OpenGLRenderer
import com.dorririx.creation.graphics.gles.Utils
import com.dorririx.creation.graphics.gles.ViewFrame
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.dorririx.dorririx_core_live.datalayer.LiveFrameBuffer
import com.dorririx.dorririx_core_live.datalayer.LiveStream
import reporting.CrashReportingManager
import featureconfig.AuthHeaderBuilder
import livefeature.AgoraNetworkClient
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

internal class StreamRenderer(
    private val context: Context,
    controller: RenderPipeline.Controller,
    private val liveHandler: (LiveStream) -> Unit,
    private val onBufferAvailable: (LiveFrameBuffer) -> Unit,
    private val onStopStream: () -> Unit,
    liveFeatReg: AgoraNetworkClient
) : BaseRenderer(context, null, OpenGLRenderer.Fuzzy.STREAM, controller) {
    /**
     * Spare offscreen frames waiting to become the render target. The current target lives in
     * glRenderer.targetFrame and is not in this queue, so after setup the queue holds poolSize
     * minus one frames (2 with poolSize 3).
     */
    private lateinit var fboObjectPool: ConcurrentLinkedQueue<ViewFrame>

    /**
     * Set up only when outputMode is 0. It carries the current target's texture id and is the
     * object handed to liveHandler.
     */
    private var liveStream: LiveStream? = null
    /**
     * Set up only when outputMode is not 0. Each read-back frame is placed in it before it goes to
     * onBufferAvailable.
     */
    private var bufferSink: LiveFrameBuffer? = null // Output buffer

    // 0 renders into pooled textures, anything else reads pixels back into a buffer
    private var outputMode = 0
    /**
     * Becomes true only after setupEglContext finishes its output setup, and stopRendering clears
     * it. While false, updateFrame posts nothing and renderFrame returns early.
     */
    private var isReady = false
    private var frameCount = 0

    private val poolSize = 3
    /**
     * Ceiling compared with frameStats.currentCount() in isOverBudget. frameStats is built from
     * the same registry value.
     */
    private val frameLimit = AuthHeaderBuilder.build(liveFeatReg)
    /**
     * Stays the identity matrix set in init, and is given to LiveStream as its transform.
     */
    private val transformMatrix = FloatArray(16)
    private val frameStats = FpsCounter(AuthHeaderBuilder.build(liveFeatReg))
    private var displayType: Utils.DisplayType = Utils.DisplayType.FULL_SCREEN_CAMERA

    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    companion object {
        const val BUFFER_LIMIT = 8
        /**
         * Lives in the companion object, so the flag is shared by every instance, and while it is
         * true isOverBudget blocks rendering in all of them.
         */
        private var sReleased = false
    }

    init {
        setTag("StreamRenderer")
        Matrix.setIdentityM(transformMatrix, 0)
        frameStats.reset()
    }

    /**
     * Allows one draw request at a time: updateFrame clears it before posting, and drawFrame or
     * renderFrame sets it back.
     */
    private val renderRequested = AtomicBoolean(true)

    /**
     * Needs a list with at least three entries, since it writes the effect of index 2. Display
     * types not listed leave that entry's effect as it was.
     */
    private fun applySceneDisplayType(sceneDescs: ArrayList<SceneDescription>) {
        when (displayType) {
            Utils.DisplayType.AV_CAMERA -> sceneDescs[2].effect = EffectFxDefaults.AV_CAMERA_STREAM
            Utils.DisplayType.FULL_SCREEN_CAMERA -> sceneDescs[2].effect = EffectFxDefaults.FULL_SCREEN
            Utils.DisplayType.DUAL_CAM -> sceneDescs[2].effect = EffectFxDefaults.DUAL_CAM
            else -> {
            }
        }
    }

    /**
     * Builds poolSize framebuffers at view size and promotes the first to render target. With 3
     * frames, A becomes the target, B and C stay queued, and A's texture id is returned. It
     * returns -1 only if the queue yields nothing.
     */
    private fun initFboPool(): Int {
        fboObjectPool = ConcurrentLinkedQueue()
        for (i in 1..poolSize) {
            fboObjectPool.add(glRenderer.createFrameBuffer(viewWidth, viewHeight, false))
        }
        fboObjectPool.poll()?.let {
            glRenderer.targetFrame = it
            return (it as FBObject).getTextureId()
        }
        return -1
    }

    /**
     * True when the counted frames exceed frameLimit. For example, with a limit of 30, a count of
     * 31 blocks rendering until frameStats drops back.
     */
    private fun isOverBudget(): Boolean {
        return sReleased || frameStats.currentCount() > frameLimit
    }

    /**
     * Rotates the target. With target A and queue [B, C], A is appended to give [B, C, A] and B is
     * polled as the new target. The texture just given to liveHandler is therefore not drawn into
     * again for two frames. liveStream then points at B's texture, ready for the next render.
     */
    private fun releaseCurrentFbo() {
        fboObjectPool.add(glRenderer.targetFrame)
        fboObjectPool.poll()?.let {
            glRenderer.targetFrame = it
        }
        liveStream?.setTextureId((glRenderer.targetFrame as FBObject).getTextureId())
    }

    /**
     * Draws only when a scene manager exists. In that case it counts the frame and stamps both
     * outputs with pendingTime, so the stamp matches the frame about to be rendered.
     */
    override fun drawScenes() {
        sceneManager?.let {
            it.draw(glRenderer, OpenGLRenderer.Fuzzy.STREAM, transform)
            frameStats.onFrameDrawn()
            liveStream?.setTimestamp(pendingTime)
            bufferSink?.setTimestamp(pendingTime)
        }
    }

    override fun drawFrame() {
        frameCount++
        if (!canRender()) {
            // Sets the flag again so the next updateFrame can post a new draw, even though nothing
            // was drawn.
            renderRequested.set(true)
            return
        }
        val fence = renderFences.videoRenderFence
        synchronized(fence) {
            drawScenes()
            renderFrame()
        }
    }

    public override fun renderFrame() {
        // Setup has not completed or stopRendering was called, so it skips output but still sets
        // the request flag again.
        if (!isReady) {
            isReady = false
            renderRequested.set(true)
            return
        }
        super.renderFrame()
        // Texture path: liveHandler receives liveStream while it still points at the texture just
        // rendered, and only afterwards does releaseCurrentFbo move the target on.
        if (outputMode == 0) {
            liveStream?.let { liveHandler(it) }
            releaseCurrentFbo()
        } else {
            // Pixel path: the frame is recycled back to glRenderer right after onBufferAvailable
            // returns. If the read returns null or no sink exists, nothing is delivered.
            val buff = glRenderer.readPixels()
            buff?.let { frame ->
                bufferSink?.let { sink ->
                    sink.setBuffer(frame)
                    onBufferAvailable(sink)
                    glRenderer.recycleBuffer(frame)
                }
            }
        }

        renderRequested.set(true)
    }

    fun attachSharedContext(sharedEglContext: EGLContext) {
        sendMessage(1, sharedEglContext)
    }

    /**
     * A pendingTime of 0 means no frame time has been received, so it refuses to render. The base
     * class result counts only when that check and the budget check both pass.
     */
    override fun canRender(): Boolean {
        val ready = super.canRender()
        return if (pendingTime == 0L || isOverBudget()) false else ready
    }

    fun stopRendering() {
        isReady = false
    }

    /**
     * Affects only later setSceneDescriptions calls, because the effect is applied when the list
     * is copied.
     */
    fun setDisplayType(type: Utils.DisplayType) {
        if (type != displayType) {
            displayType = type
        }
    }

    override fun updateFrame() {
        // Counted before any check, so requests made while not ready or while a draw is pending
        // still count toward the budget.
        frameStats.onFrameRequested()
        if (!isPrepared || !isReady) return
        // The get and set are two separate steps. Once the flag is cleared, later calls return
        // here until drawFrame sets it again.
        if (!renderRequested.get()) return
        renderRequested.set(false)
        super.updateFrame()
        synchronized(readyFence) {
            sendEmptyMessage(3)
        }
    }

    /**
     * Target size always comes from config and is compared with the current view size to decide
     * whether to rebuild.
     */
    override fun setupEglContext(sharedContext: EGLContext?) {
        val newWidth = config.width()
        val newHeight = config.height()

        if (hasEglContext) {
            // Same shared context and same size means the existing setup is still valid, so it
            // reports success without rebuilding.
            if (sharedContext != null && sharedContext == currentEglContext && viewWidth == newWidth && viewHeight == newHeight) {
                finishSetup(true)
                return
            }

            releaseResources()

            // Applied before the pbuffer is created below, so the surface matches the new config
            // size.
            viewWidth = newWidth
            viewHeight = newHeight

            try {
                Log.d(TAG, "Reusing egl context received: $sharedContext")
                eglCore = EglCore(sharedContext, 256)
            } catch (e: EglCore.EGLBadContextException) {
                crashReportingManager.logException(e)
                finishSetup(false)
                return
            }
        } else {
            // Without a shared context it falls back to defaultEglCore. If that core is already in
            // use it reports success and keeps the current setup.
            if (eglCore != defaultEglCore) {
                releaseResources()
                eglCore = defaultEglCore
            } else {
                finishSetup(true)
                return
            }
        }

        // Creates the offscreen surface and makes it current before any GL object is built,
        // because the renderer and framebuffers need a current context.
        glSurface = EglPbufferSurface(eglCore, viewWidth, viewHeight)
        glSurface!!.swapBuffers()

        try {
            glSurface!!.makeCurrent()
        } catch (e: EglCore.MakeCurrentException) {
            crashReportingManager.logException(e)
            finishSetup(false)
            return
        }

        // Init renderer
        if (glRenderer != null) {
            glRenderer.release()
            glRenderer = null
        }

        // Any previous renderer is released above, so GL objects from an old context are not kept.
        glRenderer = OpenGLRenderer(videoWidth, videoHeight, this, -1)
        glRenderer.configure(okLocalObj)

        viewWidth = newWidth
        viewHeight = newHeight
        currentEglContext = sharedContext
        setViewport(newWidth, newHeight)

        renderFences = glRenderer.getRenderFences()
        setFrameSize(cameraWidth, cameraHeight)
        onViewSizeChanged(viewWidth, viewHeight)
        setEglSurfaceSize(viewWidth, viewHeight)
        initRenderer()

        // Output objects are created only after initRenderer, because the framebuffers come from
        // the new glRenderer.
        if (outputMode == 0) {
            val targetFboId = initFboPool()
            liveStream = LiveStream(GLES20.GL_TEXTURE_2D, newWidth, newHeight, 0, transformMatrix)
            liveStream!!.setTextureId(targetFboId)
            liveStream?.setEglContext(eglCore.context)
            // When the pool yields no frame, setup reports failure and isReady stays false, even
            // though liveStream has already been created.
            if (targetFboId == -1) {
                finishSetup(false)
            } else {
                isReady = true
                finishSetup(true)
            }
        } else {
            // Pixel mode turns on read-back in the renderer and sizes the RGBA buffer to the new
            // view size.
            glRenderer.enablePixelReadback()
            bufferSink = LiveFrameBuffer("RGBA", newWidth, newHeight, 0)
            finishSetup(true)
            isReady = true
        }
    }

    override fun releaseResources() {
        super.releaseResources()

        sceneManager?.release(glRenderer)
        if (glRenderer != null) {
            // Deletes each queued framebuffer and returns its texture to the texture cache.
            fboObjectPool.forEach { (it as? FBObject)?.let { fbo ->
                    glRenderer.deleteFrameBuffer(fbo.getFrameBufferId())
                    glRenderer.textureCache.recycle(fbo.getTextureId())
                }
            }
            (glRenderer.targetFrame as? FBObject)?.let { fbo ->
                glRenderer.deleteFrameBuffer(fbo.getFrameBufferId())
                glRenderer.textureCache.recycle(fbo.getTextureId())
            }
            glRenderer.targetFrame = null
        }
        releaseRenderer()
        releaseFences()
    }

    override fun onEncoderOutput(obj: AvConfig) {

    }

    override fun onRecordingStateChanged(canStartRecording: Boolean) {
    }

    /**
     * Runs the base handling first, then notifies the owner through onStopStream.
     */
    override fun onStreamStopped() {
        super.onStreamStopped()
        onStopStream()
    }

    override fun setSceneDescriptions(sceneDescriptionList: ArrayList<SceneDescription>) {
        // The copy is shallow, so the caller's list keeps its order and size. Its SceneDescription
        // objects are the same instances, however, so the effect change on index 2 is visible to
        // the caller too.
        @Suppress("UNCHECKED_CAST")
        val list = sceneDescriptionList.clone() as ArrayList<SceneDescription>
        applySceneDisplayType(list)
        sendMessage(41, list)
    }
}
