package com.dorririx.creation.features.liveStream

import android.view.View
import android.view.ViewGroup
import app.player.PlaybackControl
import app.player.ValueProvider
import com.dorririx.creation.fragments.RenderFragment

/**
 * The host camera as a vibe canvas sees it: the camera screen's render surface is the host
 * canvas's view, and the canvas's play and stop resume and pause the camera's rendering.
 */
class VibeCameraController(private val renderFragment: RenderFragment) : ValueProvider<Any>, PlaybackControl {

    /** The camera screen's container the surface was taken from. */
    private var container: ViewGroup? = null

    /**
     * The render surface, taken out of the camera screen's container once, on the first read, so
     * the canvas can hold it; later reads (the canvas reads its view on every recomposition) leave
     * it where the canvas put it.
     */
    private val surface: View by lazy {
        renderFragment.requireView().also { view ->
            container = view.parent as? ViewGroup
            container?.removeView(view)
        }
    }

    /**
     * Puts the surface back in the camera screen's container and resumes the rendering the
     * canvas's stop paused; nothing to give back when the canvas never took it.
     */
    fun release() {
        val home = container ?: return
        (surface.parent as? ViewGroup)?.removeView(surface)
        home.addView(surface)
        play()
    }

    override val value: Any
        get() = surface

    override fun getItem(uuid: Int): Any = value

    override fun play() {
        renderFragment.resumeRenderer()
    }

    override fun stop() {
        renderFragment.pauseRenderer()
    }
}
