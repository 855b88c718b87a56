/*
 * Polls until the scene holds both a texture and a surface for AV_SOURCE at 2, then builds video
 * parameters from the media item and the overlay's player state and sets them on the scene once.
 * The loop has no exit besides readiness, so only cancelling the calling coroutine stops an
 * unready wait.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.features.utils.SceneDataMapper
import com.dorririx.creation.graphics.scenes.SceneKey
import com.dorririx.creation.graphics.scenes.VideoScene
import com.dorririx.creation.views.PlaybackState
import kotlinx.coroutines.delay

private suspend fun StreamCameraFragment.setAvSceneParamWhenReady(data: AVMediaListItem) {
    // Poll every 300 ms until both texture and surface of rank 2 are ready
    while (true) {
        // Comparing with true makes a null controller count as not ready, so a missing controller
        // keeps the loop waiting.
        val hasTexture =
            getTextureViewController()?.hasTexture(
                2,
                SceneKey.AV_SOURCE
            ) == true
        val hasSurface =
            getTextureViewController()?.hasSurface(
                2,
                SceneKey.AV_SOURCE
            ) == true
        if (hasTexture && hasSurface) {
            // A null overlay state still reaches the return below, so the method ends without
            // setting parameters and never polls again.
            getLiveStreamRepo().getOverlayState(true)?.let { state ->
                val requestedVolume = state.playerState().volume()
                val videoData =
                    data
                        .let { item ->
                            val volume = requestedVolume
                            // The scene takes front-facing, so the rear-facing flag is inverted.
                            val isFront = !state.playerState().isRearFacing()
                            VideoScene.Params(
                                item.getVideoUrl(),
                                SceneDataMapper.createSceneData(
                                    volume,
                                    isFront
                                ),
                                state.playerState().playbackState() == PlaybackState.PLAYING,
                            )
                        }
                // Readiness was checked under AV_SOURCE, but the built parameters go under
                // AV_PARAMS.
                getTextureViewController()?.getScene()?.setParam(
                    2,
                    SceneKey.AV_PARAMS,
                    videoData
                )
            }
            return
        } else {
            delay(300)
        }
    }
}
