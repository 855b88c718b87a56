/*
 * Routes HLS player output through a render manager instead of drawing it straight to the screen.
 * setup creates one background coroutine scope, then builds a Surface from the manager's
 * SurfaceTexture and gives it to the player. getView returns a TextureView whose callbacks pass
 * the display texture to the manager on that scope. release tears all of this down and drops the
 * scope, so setup must run again before any view work can start.
 */
package com.dorririx.libVibeViewerImp

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.google.android.exoplayer2.surfacedemo.gles.VibesPlayerRenderManager
import com.dorririx.lib_vibe_common_api.data.HostMeta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import st.HlsListener
import st.HlsPlayer

class MediaControllerCustomViewRendererImpl(private val hlsPlayerController: HlsPlayer, hlsListener: HlsListener, private val context: Context) : MediaControllerImpl(hlsPlayerController, hlsListener) {

    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private var coroutineScope : CoroutineScope? = null

    /**
     * Stops a second surface setup from starting while one is still running; it is cleared when
     * that coroutine finishes, even if it returned early or was cancelled.
     */
    private var setupInProgress = false

    private val vibesPlayerRenderManager by lazy { VibesPlayerRenderManager() }

    private fun setupPlayerSurface() {
       coroutineScope?.launch {
            vibesPlayerRenderManager.u()
            val inputSurfaceTexture = vibesPlayerRenderManager.t() ?: return@launch
            withContext(Dispatchers.Main) {
                // Reuses the current Surface when the manager returns the same texture; otherwise
                // the old Surface is released before it is replaced, so only one stays alive.
                if (inputSurfaceTexture == surfaceTexture && surface != null) {
                    hlsPlayerController.setSurface(surface)
                } else {
                    surfaceTexture = inputSurfaceTexture
                    surface?.release()
                    surface = Surface(inputSurfaceTexture)
                    hlsPlayerController.setSurface(surface)
                }
            }
       }?.invokeOnCompletion { setupInProgress = false }
    }

    override fun setup(url: String, uid: Int?, isLive: Boolean) {
        // Keeps an existing scope, so repeated setup calls share one scope until release sets it
        // to null.
        coroutineScope = coroutineScope ?: CoroutineScope(Dispatchers.Default)
        super.setup(url, uid, isLive)
        // Once a Surface exists, the player already has output, so later setups skip surface work.
        if (surface != null) return
        if (hlsPlayerController.getPlayer() != null && !setupInProgress) {
            setupInProgress = true
            setupPlayerSurface()
        }
    }

    override fun release() {
        // Detaches the player before releasing its Surface. Cancelling the scope stops pending
        // setup and view coroutines, and resetting the flag lets a later setup start again.
        hlsPlayerController.setSurface(null)
        surface?.release()
        surface = null
        surfaceTexture = null
        vibesPlayerRenderManager.v()
        coroutineScope?.cancel()
        setupInProgress = false
        coroutineScope = null
        super.release()
    }


    override fun getView(hostMeta: HostMeta): TextureView {
        val textureView = TextureView(context)
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surfaceTextureInst: SurfaceTexture, width: Int, height: Int) {
                    textureView.setTransform(getTransform(width, height, hostMeta))
                    // The transform is applied right away; manager work runs on the background
                    // scope and skips q when t() returns null or the scope was cancelled.
                    coroutineScope?.launch {
                        val inputSurfaceTextureForPlayer = vibesPlayerRenderManager.t() ?: return@launch
                        if (isActive) {
                            vibesPlayerRenderManager.q(surfaceTextureInst, width, height)
                        }
                    }
                }

                override fun onSurfaceTextureSizeChanged(p0: SurfaceTexture, p1: Int, p2: Int) {
                    // DO_NOTHING
                }

                override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                    // With no scope (after release), returning true lets the TextureView release
                    // the texture itself.
                    val scope = coroutineScope ?: return true
                    scope.launch {
                        vibesPlayerRenderManager.w(texture)
                    }.invokeOnCompletion { texture.release() }
                    // False keeps the texture alive until the manager has detached it; it is released afterwards.
                    return false
                }

                override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {
                    // DO_NOTHING
                }
            }
        return textureView
    }
}
