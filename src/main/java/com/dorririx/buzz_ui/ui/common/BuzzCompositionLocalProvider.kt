/*
 * Composition locals pass a renderer, a widget-event sink, a float mute value and a player
 * callback down the composition tree.
 */
package com.dorririx.buzz_ui.ui.common

import androidx.compose.runtime.compositionLocalOf
import com.dorririx.buzz_ui.ui.renderer.ComponentRenderer
import events.WidgetEvent
import player.BuzzPlayerCallback

internal val LocalViewRenderCL = compositionLocalOf<ComponentRenderer?> { null }

/**
 * Without a provider, events are silently dropped.
 */
internal val LocalEventListenerCL = compositionLocalOf<(WidgetEvent) -> Unit> {
    {
        //do nothing
    }
}

internal val LocalMuteAudioCL = compositionLocalOf<Float> {
    0f
}

val LocalBuzzPlayerCallbackCL = compositionLocalOf<BuzzPlayerCallback?> { null }
