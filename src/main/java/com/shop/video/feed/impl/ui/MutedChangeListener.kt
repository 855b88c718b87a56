/*
 * Forwards each muted value, together with the isMuted state, to setMuted.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.runtime.MutableState

internal class MutedChangeListener(
    private val isMuted: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(muted: Boolean) {
        setMuted(isMuted, muted)
    }
}
