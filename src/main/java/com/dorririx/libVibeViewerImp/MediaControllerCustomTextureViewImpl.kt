/*
 * Feeds one HLS player's output to several texture views, one per host. The first SurfaceTexture a
 * view offers becomes the shared one. It is wrapped in a Surface and handed to the player, and
 * later views get that same texture back. A reset request makes the shared texture refresh every
 * stored view on each new frame. release frees the surface and texture and empties the slots, so
 * the next view starts the cycle again.
 */
package com.dorririx.libVibeViewerImp

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.dorririx.lib_vibe_common_api.data.HostMeta
import hls.HlsListener
import hls.HlsPlayer

class MediaControllerCustomTextureViewImpl(
    hlsPlayerController: HlsPlayer,
    hlsListener: HlsListener,
    private val appContext: Context,
) : MediaControllerBase(hlsPlayerController, hlsListener) {
    // Texture views indexed by host, starting with five empty slots
    private val listOfTextureView: ArrayList<CustomTextureView?> by lazy {
        arrayListOf(
            null,
            null,
            null,
            null,
            null
        )
    }
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private val playerController = hlsPlayerController

    // The first surface texture handed in is kept and given to the player
    private val surfaceTextureProvider: (SurfaceTexture) -> SurfaceTexture = {
        if (surfaceTexture == null) {
            // Only the first call after creation or release gets here; later views reuse this
            // texture.
            surfaceTexture = it
            surface = Surface(surfaceTexture)
            playerController.setSurface(surface)
        }
        surfaceTexture ?: it
    }

    override fun release() {
        super.release()
        surface?.release()
        surface = null
        surfaceTexture?.release()
        surfaceTexture = null
        // After emptying the slots, the list keeps its size, so later views are still stored at
        // their index.
        listOfTextureView.fill(null)
    }

    private val matrixProvider: (Int, Int, HostMeta) -> Matrix = { w, h, metaData ->
        calculateMatrix(w, h, metaData)
    }


    private val resetSurfaceCallback: () -> Unit? = {
        surfaceTexture?.run {
            // Replaces any earlier listener; every non-null view is refreshed because all of them
            // draw from this one texture.
            this.setOnFrameAvailableListener {
                for (view in listOfTextureView) {
                    view?.refresh()
                }
            }
        }

    }

    override fun createTextureView(hostMeta: HostMeta): TextureView {
        return CustomTextureView.create(
            context = appContext,
            surfaceTextureProvider = surfaceTextureProvider,
            matrixProvider = matrixProvider,
            resetSurfaceTexture = resetSurfaceCallback,
            hostMeta = hostMeta
        ).also {tv->
            if (hostMeta.index() < listOfTextureView.size) {
                listOfTextureView[hostMeta.index()] = tv
            } else {
                listOfTextureView.add(tv)
            }
        }
    }
}
