/*
 * Wraps a playback controller for one co-host camera. The item for the provider's uid is fetched
 * once and then cached, and seek, play and stop pass straight through to the controller.
 */
package com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas

import app.player.PlaybackControl

open class CoHostCameraRenderer(
    private val coHostController: PlaybackControl,
    private val coHostCameraInfoProvider: CoHostCameraInfoProvider
) {
    private var cachedItem: Any? = null
    open fun getCachedItem(): Any {
        return (cachedItem ?: coHostController.getItem(
            coHostCameraInfoProvider.getUid()
        ).also {
            cachedItem = it
        }) as Any
    }

    open fun seekToStart() {
        coHostController.seekTo(0)
    }

    open fun play() {
        coHostController.play()
    }

    open fun stop() {
        coHostController.stop()
    }
}
