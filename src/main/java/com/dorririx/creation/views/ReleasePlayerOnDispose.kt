package com.dorririx.creation.views

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.exoplayer2.ExoPlayer
import kotlin.jvm.internal.Ref

/**
 * Releases the shared ExoPlayer when the effect is disposed; the !! throws if the reference is
 * still null.
 */
class ReleasePlayerOnDispose(private val player: Ref.ObjectRef<ExoPlayer>) : DisposableEffectResult {
    override fun dispose() {
        player.element!!.release()
    }
}
