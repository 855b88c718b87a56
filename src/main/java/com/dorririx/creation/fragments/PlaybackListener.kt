package com.dorririx.creation.fragments

import vh.RenderConfig

/**
 * What the composition screen's tools hear from its preview and export
 * (CompositionFragment.CompositionActions.addListener): play and pause, the preview's position and
 * rendered frames (ms), and the export's progress (percent) and end.
 */
interface PlaybackListener {
    fun onPlay()

    fun onPause()

    fun onPlaybackProgress(timeInMillis: Long)

    fun onFrameRendered(timestampMs: Long)

    fun onRenderCompleted(config: RenderConfig)

    fun onExportProgress(progress: Int)

    fun onExportFinished()
}
