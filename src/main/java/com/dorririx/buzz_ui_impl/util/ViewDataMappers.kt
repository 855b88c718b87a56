/*
 * Converts API view data and playback focus states into the player library's types through
 * extension functions.
 */
package com.dorririx.buzz_ui_impl.util

import app.media2.PlayerMediaProperties
import app.media2.VideoSpec
import app.playback.FocusState
import com.melravo.playercore.ui.PlaybackState
import com.dorririx.lib_buzz_api.data.view.MediaProperties
import com.dorririx.lib_buzz_api.data.view.VideoViewData
import java.util.UUID

/**
 * Maps each FocusState subtype to the like-named PlaybackState; a null receiver or an unlisted
 * subtype gives null.
 */
fun FocusState?.toPlayerFocusState(): PlaybackState? {
    return when (this) {
        is FocusState.Unknown -> PlaybackState.Unknown
        is FocusState.Start -> PlaybackState.Start
        is FocusState.Resume -> PlaybackState.Resume
        is FocusState.Focus -> PlaybackState.Focus
        is FocusState.OutOfFocus -> PlaybackState.OutOfFocus
        is FocusState.Pause -> PlaybackState.Pause
        is FocusState.Stop -> PlaybackState.Stop
        else -> null
    }
}

/**
 * The arguments are positional: width, height, then aspectRatio.
 */
fun MediaProperties.toMediaInfo(): PlayerMediaProperties {
    return PlayerMediaProperties(
            width,
            height,
            aspectRatio
    )
}

fun VideoViewData.toVideoItem(): VideoSpec {
    // A null url becomes an empty string and a null iid becomes a random UUID. The third argument
    // is a new UUID on every call, so two mappings of the same data never compare equal on it.
    return VideoSpec(url ?: "", iid ?: UUID.randomUUID().toString(), UUID.randomUUID().toString(), thumbnail, properties?.toMediaInfo(), compactMode)
}
