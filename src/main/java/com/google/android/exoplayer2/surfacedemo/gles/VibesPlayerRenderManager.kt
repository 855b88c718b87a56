/*
 * Shares one player-fed SurfaceTexture with several target SurfaceTextures, running all GL work on
 * a dedicated coroutine scope. init() makes a pbuffer-backed context current on that scope and
 * then marks the manager ready. After that, getSurfaceTextureForPlayer() creates the source
 * texture, and its frame listener fans each new frame out to the target renderers in parallel.
 * targetMutex guards context setup, the renderer map and list, and release, so adding, removing
 * and rendering targets never interleave. release() clears fields at once and frees renderers and
 * the context later on the GL scope.
 */
package com.google.android.exoplayer2.surfacedemo.gles

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import glscope.OpenGLCoroutineScope
import glutils.GLContextHelper
import glutils.VibesTextureRenderPipelineFactory
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * This class is responsible to update the frame that should rendered to all surface textures.
 * The player renders into the SurfaceTexture returned by getSurfaceTextureForPlayer(),
 * when we get onFrameAvailable(), we update the source texture with updateTexImage()
 * and render it to every target SurfaceTexture added with addTargetTextures().
 * The GL context is created in init() and passed to each target renderer.
 */
class VibesPlayerRenderManager {

    /**
     * Lifecycle values for initState: init() moves IDLE to INITIALIZING, its GL coroutine moves
     * INITIALIZING to READY, and release() returns to IDLE.
     */
    companion object {
        private const val INIT_STATE_IDLE = 0
        private const val INIT_STATE_INITIALIZING = 1
        private const val INIT_STATE_READY = 2
    }

    private var initState = INIT_STATE_IDLE

    private lateinit var openGLCoroutineScope: OpenGLCoroutineScope
    /**
     * Holds the last creation job; release() cancels and clears it.
     */
    private var surfaceTextureJob: Deferred<SurfaceTexture?>? = null
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Overwritten by getTransformMatrix on each frame, and this same array instance is passed to
     * every VibesTextureViewRenderer.
     */
    private var transformMatrix: FloatArray = FloatArray(16)

    private val frameMutex = Mutex()
    private val rendererFactory = VibesTextureRenderPipelineFactory()
    private lateinit var openGLContextHelper : GLContextHelper
    /**
     * -1 means no source texture; addTargetTextures refuses targets until
     * createSurfaceTextureForPlayer assigns it.
     */
    private var sourceTextureId = -1
    /**
     * LinkedHashMap keeps insertion order, so the derived renderer list renders targets in the
     * order they were first added.
     */
    private var textureViewRendererMap: MutableMap<SurfaceTexture, VibesTextureViewRenderer> = LinkedHashMap()

    /**
     * Snapshot of the map values, rebuilt on every add or remove and iterated per frame.
     */
    private var textureViewRenderers = mutableListOf<VibesTextureViewRenderer>()
    private val targetMutex = Mutex()
    /**
     * Reused for every frame: cleared, then refilled with one async render job per target.
     */
    val textureUpdateJobs = mutableListOf<Deferred<Unit>>()

    suspend fun getSurfaceTextureForPlayer(): SurfaceTexture? {
        return try {
            // Returns the cached texture, then a previous job's result, and only then creates one;
            // any exception becomes null.
            surfaceTexture?:surfaceTextureJob?.await()?: createSurfaceTextureForPlayer()
        } catch (e: Exception){
            null
        }
    }

    private suspend fun createSurfaceTextureForPlayer(): SurfaceTexture? {
        // Runs on the GL dispatcher, the thread where init() made the context current, which
        // texture creation needs.
        val deferred = withContext(openGLCoroutineScope.dispatcher) {
            async {
                // Locking targetMutex makes creation wait for init's setup block, and the null
                // check stops a second texture being created.
                targetMutex.withLock {
                    var result: SurfaceTexture? = null
                    if (surfaceTexture != null) {
                        result = surfaceTexture
                    } else {
                        // Reports and yields null when init's coroutine has not finished or setup
                        // failed.
                        if (initState != INIT_STATE_READY) {
                            ErrorReporter.report(IllegalStateException("GL context not initialized."))
                        } else {
                            sourceTextureId = rendererFactory.createTextureId(0, 0, true)
                            val newSurfaceTexture = SurfaceTexture(sourceTextureId)
                            surfaceTexture = newSurfaceTexture
                            // The callback relaunches on the GL scope because updateTexImage must
                            // run where the context is current.
                            newSurfaceTexture.setOnFrameAvailableListener { tex ->
                                openGLCoroutineScope.scope.launch {
                                    // hold frameMutex until the source and all targets have updated the frame.
                                    frameMutex.withLock {
                                        // A released texture is not updated, but targets are still
                                        // rendered with the previous contents.
                                        if (!tex.isReleased) {
                                            tex.updateTexImage()
                                            newSurfaceTexture.getTransformMatrix(transformMatrix)
                                        }
                                        // Blocks until all issued GL commands complete, so the
                                        // target renders started next read a finished frame.
                                        GLES20.glFinish()
                                        updateAllTextureViews()
                                    }
                                }
                            }
                            result = newSurfaceTexture
                        }
                    }
                    return@async result
                }
            }
        }
        surfaceTextureJob = deferred
        val result = deferred.await()
        return result
    }

    private fun releaseTextureViews(){
        for (entry: Map.Entry<SurfaceTexture, VibesTextureViewRenderer> in textureViewRendererMap.entries) {
            entry.value.release()
        }
        textureViewRendererMap.clear()
    }

    private suspend fun updateAllTextureViews(){
        coroutineScope {
            // tryLock rather than lock: while an add, remove or release holds targetMutex, this
            // frame is dropped instead of queued.
            if (!targetMutex.tryLock()) return@coroutineScope
            try {
                val size = textureViewRenderers.size
                textureUpdateJobs.clear()
                for (idx in 0 until size) {
                    val renderer = textureViewRenderers[idx]
                    // Each render runs as a child of coroutineScope; awaitAll rethrows the first
                    // failure, and finally still unlocks.
                    val job = async { renderer.render() }
                    textureUpdateJobs.add(job)
                }
                textureUpdateJobs.awaitAll()
            } finally {
                targetMutex.unlock()
            }
        }
    }

    /**
     * Without a source texture this only reports an error; the target is not stored.
     */
    suspend fun addTargetTextures(surfaceTextures: SurfaceTexture, width : Int, height : Int) {
        targetMutex.withLock{
            if (sourceTextureId == -1){
                ErrorReporter.report(IllegalStateException("source texture is not init"))
            } else{
                val mainContext = openGLContextHelper.mEGLContext
                textureViewRendererMap.remove(surfaceTextures)?.release()
                val renderer = VibesTextureViewRenderer(mainContext, sourceTextureId, surfaceTextures, width, height, transformMatrix)
                textureViewRendererMap[surfaceTextures] = renderer
                // Adding the same SurfaceTexture again releases and replaces its renderer; the list is rebuilt
                // in insertion order for frame rendering.
                textureViewRenderers = textureViewRendererMap.values.toMutableList()
            }
        }
    }

    /**
     * Returns null for an unknown target, otherwise Unit after rebuilding the list and then
     * releasing the renderer.
     */
    suspend fun removeTargetTextures(surfaceTextures: SurfaceTexture): Unit? {
        return targetMutex.withLock{
            val renderer = textureViewRendererMap.remove(surfaceTextures)
            if (renderer != null) {
                textureViewRenderers = textureViewRendererMap.values.toMutableList()
                renderer.release()
            } else {
                null
            }
        }
    }

    /**
     * Acts only from IDLE, so repeat calls while initializing or ready are ignored.
     */
    fun init() {
        if (initState != INIT_STATE_IDLE) {
            return
        }
        initState = INIT_STATE_INITIALIZING
        openGLCoroutineScope = OpenGLCoroutineScope( "ParentContextThread")
        openGLContextHelper = GLContextHelper(null, 256)
        openGLCoroutineScope.scope.launch {
            try {
                targetMutex.withLock{
                    // A 1x1 pbuffer gives the context a current surface without needing a window.
                    val pbuffer = openGLContextHelper.createPbufferSurface(1, 1)
                    openGLContextHelper.makeCurrent(pbuffer)
                    initState = INIT_STATE_READY
                }
            } catch (e: Exception) {
                // a failed setup leaves the state at INIT_STATE_INITIALIZING
            }
        }
    }

    /**
     * State and source fields reset synchronously, so calls right after see the idle state and
     * addTargetTextures rejects new targets.
     */
    fun release() {
        if (initState == INIT_STATE_IDLE) {
            return
        }
        initState = INIT_STATE_IDLE

        sourceTextureId = -1
        surfaceTextureJob?.cancel()
        surfaceTextureJob = null
        surfaceTexture?.release()
        surfaceTexture = null

        // Waits on targetMutex so an in-progress frame render finishes first; renderers go before
        // the context, and the scope last.
        openGLCoroutineScope.scope.launch{
            targetMutex.withLock {
                releaseTextureViews()
                openGLContextHelper.release()
                openGLCoroutineScope.release()
            }
        }
    }
}
