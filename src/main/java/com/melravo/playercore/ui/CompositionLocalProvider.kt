package com.melravo.playercore.ui

import app.player.download.LogEventSource
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.z0_2
import controller.PlayerController
import kotlinx.coroutines.flow.r0_2
import app.media2.PlayerCommand
import app.media2.PlayerState
import app.media2.UiProgressData
import app.media2.VideoSpec

/**
 * Every local here defaults to null, so a reader outside a matching provider gets null and must
 * handle that case.
 */
val LocalMuteAudioCL = compositionLocalOf<z0_2<Boolean>?> { null }

val LocalPlayerTriggerCL = compositionLocalOf<r0_2<PlayerCommand>?> { null }

val LocalPlaybackStateCL = compositionLocalOf<r0_2<PlayerState>?> { null }

val LocalUiProgressDataCL = compositionLocalOf<r0_2<UiProgressData>?> { null }

val LocalPlayerControllerCL = compositionLocalOf<PlayerController?> { null }

val LocalWidgetCachingMediatorCL = compositionLocalOf<PlaybackController<Any>?> { null }

val LocalPlayerAnalyticsCL = compositionLocalOf<LogEventSource?> { null }

val LocalVideoSpecCL = compositionLocalOf<VideoSpec?> { null }

/**
 * DebugVideoEventTextView shows its label only when this is PlaybackState.Focus.
 */
val LocalPlayerViewLifecycleCL = compositionLocalOf<PlaybackState?> { null }
