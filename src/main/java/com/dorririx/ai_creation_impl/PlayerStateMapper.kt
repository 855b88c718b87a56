/*
 * Converts player-layer types into UI and video types: focus states map one-to-one onto playback
 * states, and media info becomes a video spec.
 */
package com.dorririx.ai_creation_impl

import app.media2.PlayerMediaProperties
import app.media2.VideoSpec
import app.quabetec.PlayerFocusState
import quabetec.PlayerMediaInfo
import com.melravo.playercore.ui.PlaybackState
import java.util.UUID

object PlayerStateMapper {
    /**
     * The when has no else branch, so a new PlayerFocusState constant stops compilation until it
     * is mapped here.
     */
    fun PlayerFocusState.toUiState(): PlaybackState = when (this) {
        PlayerFocusState.Unknown -> PlaybackState.Unknown
        PlayerFocusState.Start -> PlaybackState.Start
        PlayerFocusState.Resume -> PlaybackState.Resume
        PlayerFocusState.Focus -> PlaybackState.Focus
        PlayerFocusState.OutOfFocus -> PlaybackState.OutOfFocus
        PlayerFocusState.Pause -> PlaybackState.Pause
        PlayerFocusState.Stop -> PlaybackState.Stop
    }

    fun PlayerMediaInfo.toVideoSpec(): VideoSpec {
        // Each call makes a fresh random session ID, so converting the same media twice gives
        // specs with different cmcdSessionId values.
        val sessionId: String = UUID.randomUUID().toString()
        // When dimensions is null, width, height and aspect ratio are all null instead of the call
        // failing.
        val mediaProperties: PlayerMediaProperties = PlayerMediaProperties(
            width = dimensions?.width,
            height = dimensions?.height,
            aspectRatio = dimensions?.aspectRatio
        )
        return VideoSpec(
            mediaId = mediaId,
            mediaUrl = mediaUrl,
            cmcdSessionId = sessionId,
            thumbnail = thumbnail,
            properties = mediaProperties
        )
    }
}
