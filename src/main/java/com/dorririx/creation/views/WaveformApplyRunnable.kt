/*
 * Applies waveform samples on the main thread. It derives the time per item, sizes the right
 * padding, reattaches the scroll listener and moves the visible range to item 0.
 */
package com.dorririx.creation.views

internal class WaveformApplyRunnable(
    private val callback: WaveformDataCallback,
    private val data: ArrayList<Float>,
    private val leadingPadding: Int
) : Runnable {
    override fun run() {
        val setup = callback.setup
        val view = setup.view
        val entry = setup.entry
        // For example, 10,000 ms over 200 samples gives 50 ms per item, so the padding subtracts
        // max(2000 / 50, 10) = 40 times leadingPadding from the width.
        view.timePerItem = entry.duration * 1f / data.size
        view.leadingPaddingItems = leadingPadding
        view.getRecyclerView().setPadding(
            0, 0,
            (view.getRecyclerView().width - Math.max(
                (view.sampleWindowMillis / view.timePerItem),
                10f
            ) * leadingPadding).toInt(), 0
        )
        view.getRecyclerView().clearOnScrollListeners()
        view.getRecyclerView().addOnScrollListener(view.audioWaveRecyclerViewScrollListener)
        view.updateVisibleRange(true)
    }

}
