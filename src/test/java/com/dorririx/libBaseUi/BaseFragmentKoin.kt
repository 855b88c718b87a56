package com.dorririx.libBaseUi

import analytics.Logger
import analytics.SilentLogger
import app.player.state.PlaybackStatus
import org.koin.core.context.startKoin
import org.koin.dsl.module
import sydanor.SydaNor

/** A ready player's status with nothing playing. */
internal class ReadyPlayback : PlaybackStatus {
    override val state = 0
    override val url = ""
    override val title = ""
    override val isLive = false
    override val track = SydaNor(false, -1, -1)
    override val isReady = true
    override fun setBuffering(buffering: Boolean) {}
}

/** Koin started with what a BaseFragment takes from it when it is made: the [logger] and the player's [playback] status. */
internal fun startBaseFragmentKoin(logger: Logger = SilentLogger(), playback: () -> PlaybackStatus = { ReadyPlayback() }) {
    startKoin {
        modules(module {
            single<Logger> { logger }
            single<PlaybackStatus> { playback() }
        })
    }
}
