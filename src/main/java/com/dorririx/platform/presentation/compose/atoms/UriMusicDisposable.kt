package com.dorririx.platform.presentation.compose.atoms

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult

internal class UriMusicDisposable constructor(private val player: MediaPlayer) :
    DisposableEffectResult {
    /**
     * Runs when the owning composable leaves composition; the player is unusable after release.
     */
    override fun dispose() {
        try {
            player.pause()
        } catch (e: IllegalStateException) {
            // The player was never prepared, so there is nothing to pause.
        }
        player.release()
    }
}
