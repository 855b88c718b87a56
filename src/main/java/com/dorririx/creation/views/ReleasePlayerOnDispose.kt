package com.dorririx.creation.views

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.exoplayer2.b0_2
import kotlin.jvm.internal.Ref

/**
 * The player must be set before dispose, or the !! throws.
 */
class ReleasePlayerOnDispose(private val player: Ref.ObjectRef<b0_2>) : DisposableEffectResult {
    override fun dispose() {
        player.element!!.release()
    }
}
