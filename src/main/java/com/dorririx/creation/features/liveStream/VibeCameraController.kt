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

    /** The render surface, taken out of the camera screen's container so the canvas can hold it. */
    override val value: Any
        get() = renderFragment.requireView().also { view -> (view.parent as? ViewGroup)?.removeView(view) }

    override fun getItem(uuid: Int): Any = value

    override fun play() {
        renderFragment.resumeRenderer()
    }

    override fun stop() {
        renderFragment.pauseRenderer()
    }
}
