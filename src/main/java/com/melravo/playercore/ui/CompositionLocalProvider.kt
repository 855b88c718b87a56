/*
 * Declares the composition locals through which player screens share mute state, command and state
 * flows, progress updates, the controller, the analytics source, the video spec and the lifecycle
 * state. Every default is null, so a reader outside a matching provider gets null and must handle
 * it.
 */
package com.melravo.playercore.ui

import app.player.download.LogEventSource
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.MutableState
import player.PlayerController
import kotlinx.coroutines.flow.MutableSharedFlow
import app.media2.PlayerCommand
import app.media2.PlayerState
import app.media2.UiProgressData
import app.media2.VideoSpec

val LocalMuteAudioCL = compositionLocalOf<MutableState<Boolean>?> { null }

val LocalPlayerTriggerCL = compositionLocalOf<MutableSharedFlow<PlayerCommand>?> { null }

val LocalPlaybackStateCL = compositionLocalOf<MutableSharedFlow<PlayerState>?> { null }

val LocalUiProgressDataCL = compositionLocalOf<MutableSharedFlow<UiProgressData>?> { null }

val LocalPlayerControllerCL = compositionLocalOf<PlayerController?> { null }

val LocalWidgetCachingMediatorCL = compositionLocalOf<PlaybackController<Any>?> { null }

val LocalPlayerAnalyticsCL = compositionLocalOf<LogEventSource?> { null }

val LocalVideoSpecCL = compositionLocalOf<VideoSpec?> { null }

val LocalPlayerViewLifecycleCL = compositionLocalOf<PlaybackState?> { null }
