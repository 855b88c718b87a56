package com.melravo.playercore.ui

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableFloatState

class SurfaceTextureListener {
    private val releasableSurfaceTextures: MutableList<SurfaceTexture> by lazy {
        mutableListOf()
    }
    private val replacedSurfaces = mutableListOf<Surface>()

    fun createListener(
        containerWidth: MutableIntState,
        containerHeight: MutableIntState,
        videoAspectRatio: MutableFloatState,
        textureView: TextureView,
        onSurfaceUpdate: (Surface) -> Unit
    ): TextureView.SurfaceTextureListener {
        return AspectRatioTextureListener(
            containerWidth,
            containerHeight,
            videoAspectRatio,
            textureView,
            onSurfaceUpdate,
            this
        )
    }

    fun releaseSurfaceTextures() {
        // Releases everything collected so far, then empties the lists so nothing is released
        // twice.
        releasableSurfaceTextures.forEach { it.release() }
        releasableSurfaceTextures.clear()
        replacedSurfaces.forEach { it.release() }
        replacedSurfaces.clear()
    }

    /**
     * Every listener made by createListener adds to its owner's shared release list.
     */
    private class AspectRatioTextureListener(
        private val containerWidth: MutableIntState,
        private val containerHeight: MutableIntState,
        private val videoAspectRatio: MutableFloatState,
        private val textureView: TextureView,
        private val onSurfaceUpdate: (Surface) -> Unit,
        private val listener: SurfaceTextureListener
    ) : TextureView.SurfaceTextureListener {

        private var currentSurface: Surface? = null
        private var currentTexture: SurfaceTexture? = null

        private fun updateSurface(surface: SurfaceTexture) {
            val previous = currentSurface
            val next = Surface(surface)
            currentSurface = next
            currentTexture = surface
            onSurfaceUpdate(next)
            // The player keeps the previous Surface until a recomposition hands it the new one, so
            // the previous one is released with the textures, after the player is detached.
            previous?.let { listener.replacedSurfaces.add(it) }
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // The new size is stored before the fit matrix is built, so the matrix uses the
            // current view size.
            containerWidth.intValue = width
            containerHeight.intValue = height
            val matrix = VideoScaler.createFitMatrix(
                videoAspectRatio = videoAspectRatio.floatValue,
                videoWidth = containerWidth.intValue,
                videoHeight = containerHeight.intValue
            )
            textureView.setTransform(matrix)
            // Each call wraps the new texture in a new Surface for the callback.
            updateSurface(surface)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            containerWidth.intValue = width
            containerHeight.intValue = height

            val matrix = VideoScaler.createFitMatrix(
                videoAspectRatio = videoAspectRatio.floatValue,
                videoWidth = containerWidth.intValue,
                videoHeight = containerHeight.intValue
            )
            textureView.setTransform(matrix)
            // The Surface already made for this texture stays valid across size changes.
            if (surface !== currentTexture) updateSurface(surface)
        }

        // The texture is kept alive here and released later in releaseSurfaceTextures()
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            listener.releasableSurfaceTextures.add(surface)
            // Returning false stops TextureView from releasing the texture itself.
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }
}
