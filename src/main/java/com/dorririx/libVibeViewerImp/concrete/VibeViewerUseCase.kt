package com.dorririx.libVibeViewerImp.concrete

import com.dorririx.homeImpl.shop.HlsPlayer

/**
 * Plays one viewer canvas's stream on the vibe's player: the first play sets the player up with
 * the stream's URL, later ones resume it.
 */
class VibeViewerUseCase(
    private val player: HlsPlayer,
    private val params: VibeViewerParams
) {
    private var prepared = false

    /** The player's view, which the canvas shows. */
    fun getView(): Any = player.view()

    fun play() {
        if (prepared) {
            player.resume()
        } else {
            player.setup(params.playUrl, params.getUid(), null, params.isLive)
            prepared = true
        }
    }

    fun stop() {
        player.stop()
    }
}
