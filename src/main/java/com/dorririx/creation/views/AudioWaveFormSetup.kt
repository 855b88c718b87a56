/*
 * Posted by AudioWaveFormView.bindAudio, it builds the WaveAdapter for the entry and installs it
 * on the view's RecyclerView. The adapter reports its samples back through a WaveformDataCallback
 * that holds this setup.
 */
package com.dorririx.creation.views

import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.adapters.WaveAdapter
import com.dorririx.creation.models.AudioEntry

internal class AudioWaveFormSetup(val view: AudioWaveFormView, val entry: AudioEntry, val duration: Long) :
    Runnable {
    override fun run() {
        val viewSize = (SimpleMediaTrimmerView.SIDE_PADDING + view.getRecyclerView().width) * 1.0f / DimensionUtils.getDensity()
        // The shown length is capped at the shorter of the entry's duration and the given
        // duration.
        val timePerItem = SimpleMediaTrimmerView.calculateItemWidth(
            viewSize,
            Math.min(entry.duration, duration)
        )
        view.waveAdapter =
            WaveAdapter(entry, timePerItem, WaveformDataCallback(this))
        view.getRecyclerView().adapter = view.waveAdapter
    }

}
