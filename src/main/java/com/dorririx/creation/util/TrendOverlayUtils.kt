package com.dorririx.creation.util

import com.dorririx.creation.features.trending.TrendGfxOverlayInfo
import com.dorririx.creation.fx.remote.FXResponseParser
import com.dorririx.creation.util.cameraFragmentHelpers.SceneResourcesRepository

/** What a trend's overlay still needs before it can be applied. */
object TrendOverlayUtils {

    /**
     * True when nothing of the overlay is left to fetch: its music is already in the creation
     * cache (where the card downloads it) and its fx has no server resources to prepare.
     */
    @JvmStatic
    fun isReady(overlay: TrendGfxOverlayInfo): Boolean {
        val audioReady = overlay.audioOverlay?.let { AudioPathResolver.getLocalPath(it.audioUrl, true) != null } ?: true
        val fxReady = overlay.fxOverlay?.fxModel?.let { SceneResourcesRepository.isEmptyScene(FXResponseParser.toModel(it)) } ?: true
        return audioReady && fxReady
    }
}
