/*
 * Forwards the adapter's waveform samples and leading padding to WaveformApplyRunnable on the main
 * thread, which reaches the view through this setup.
 */
package com.dorririx.creation.views

import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.creation.adapters.WaveAdapter

internal class WaveformDataCallback(val setup: AudioWaveFormSetup) : WaveAdapter.WaveformListener {
    override fun onWaveformReady(data: ArrayList<Float>, leadingPadding: Int) {
        MainThreadRunner.runOnMain(WaveformApplyRunnable(this, data, leadingPadding))
    }
}
