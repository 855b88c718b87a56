/*
 * Shows an audio entry's waveform in a horizontal RecyclerView and turns scrolling into a playback
 * start time. bindAudio posts AudioWaveFormSetup to install the adapter. When samples arrive,
 * WaveformApplyRunnable sets timePerItem and the padding, attaches the scroll listener and resets
 * the visible range. Pressing play starts a timer whose ticks run updateWaveProgress on the main
 * thread to mark items up to the play position. Scrolling stops playback, clears the marks and
 * reports a new start time.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.core.kotlinExtensions.RecyclerViewUtils
import com.dorririx.core.layoutmanager.ScrollAwareLinearLayoutManager
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.core.views.IconUnitView
import com.dorririx.creation.R
import com.dorririx.creation.adapters.WaveAdapter
import com.dorririx.creation.models.AudioEntry
import java.util.Timer
import java.util.TimerTask

class AudioWaveFormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var audioEntry: AudioEntry? = null
    private var audioCallbacks: AudioWaveFormCallbacks? = null
    internal var waveAdapter: WaveAdapter? = null
    /**
     * Window length in ms, which WaveformApplyRunnable divides by timePerItem when sizing the
     * right padding.
     */
    internal val sampleWindowMillis = 2000
    private val playButton: IconUnitView
    private val waveRecyclerView: RecyclerView
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var progressTimer: Timer? = null
    private var progressTask: TimerTask? = null
    private val updateRunnable: Runnable
    /**
     * Milliseconds of audio per waveform item; it stays 0 until WaveformApplyRunnable sets it from
     * the sample count.
     */
    internal var timePerItem = 0f
    /**
     * Index of the first item not yet marked as played; each progress tick marks from here up to
     * the play position.
     */
    private var changeStartIndex = 0
    internal var leadingPaddingItems = 0
    private var firstVisibleIndex = 0
    /**
     * updateVisibleRange sets this to the first visible index plus the visible child count, so it
     * holds an end index rather than a count.
     */
    private var visibleItemCount = 0
    fun isScrolled(): Boolean {
        return scrolled
    }

    private var scrolled = false
    private val layoutManager: ScrollAwareLinearLayoutManager

    // Marks the waveform items played since the last update as progressed.
    private fun updateWaveProgress(forceRefresh: Boolean) {
        if (waveAdapter?.isWaveFormAvailable == true) {
            // Until the waveform is applied, timePerItem is 0, and dividing the play position by
            // it would give an infinite item index.
            if (timePerItem == 0f) return
            if (waveRecyclerView.isComputingLayout) return
            // With no usable visible range, recompute it and leave the marking to the next tick.
            if (currentPosition == -1 || firstVisibleIndex == -1 || visibleItemCount <= 0) {
                updateVisibleRange(false)
                return
            }
            if (waveRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            if (scrolled) {
                scrolled = false
                changeStartIndex = currentPosition
            }
            // Stop marking once progress has passed the end of the visible range.
            if (changeStartIndex > visibleItemCount) {
                return
            }
            if (audioCallbacks == null) return
            val timeInMilli = audioCallbacks!!.playPositionInMilli!!
            // Item reached by the play position: 1,230 ms at 50 ms per item gives 24, so with
            // changeStartIndex at 20, totalChanged is 4 and the next tick starts from 24.
            val newVisibleStart = (timeInMilli / timePerItem).toInt()
            val totalChanged = newVisibleStart - changeStartIndex
            // A forced refresh marks up to the play position and redraws the whole visible span
            // from changeStartIndex without advancing it.
            if (forceRefresh) {
                waveAdapter!!.setProgressRange(changeStartIndex, newVisibleStart)
                // RecyclerView rejects change notifications while it computes a layout, so the
                // notify is skipped then and any exception is only logged.
                if (waveRecyclerView.isComputingLayout) return
                try {
                    waveAdapter!!.notifyItemRangeChanged(changeStartIndex, visibleItemCount)
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                }
                return
            }
            if (totalChanged <= 0) return

            waveAdapter!!.setProgressRange(changeStartIndex, changeStartIndex + totalChanged)
            if (waveRecyclerView.isComputingLayout) return
            try {
                waveAdapter!!.notifyItemRangeChanged(changeStartIndex, totalChanged)
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
            changeStartIndex += totalChanged
        }
    }

    private fun notifyCallbackReset() {
        if (audioCallbacks != null) {
            audioCallbacks!!.onPositionReset()
        }
    }

    private fun resetWaveAdapter() {
        if (waveAdapter != null) {
            waveAdapter!!.setProgressRange(-1, -1)
            try {
                waveAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
        changeStartIndex = currentPosition
    }

    private fun startProgressTimer() {
        cancelProgressTimer()
        progressTimer = Timer()
        // The Timer fires on its own thread, so each tick posts updateRunnable to the main thread,
        // where views may be changed.
        progressTask = object : TimerTask() {
            override fun run() {
                MainThreadRunner.runOnMain(updateRunnable)
            }
        }
        // The first tick comes after 1 s, then every playdurationMili / 500 ms clamped to 100–115:
        // 30,000 gives 100, 55,000 gives 110 and 120,000 gives 115.
        progressTimer!!.schedule(
            progressTask!!,
            1000,
            Math.max(100, Math.min(audioEntry!!.playdurationMili / 500, 115)).toLong()
        )
    }

    /**
     * Each read builds a new listener and stores it in scrollListener; WaveformApplyRunnable
     * clears the old listeners first, so only one stays attached.
     */
    internal val audioWaveRecyclerViewScrollListener: RecyclerView.OnScrollListener
        get() {
            scrollListener = object : RecyclerView.OnScrollListener() {
                private var lastScrolledState = 0

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When a drag or fling comes to rest, the time set through setSeekTime becomes
                    // the new start.
                    if ((lastScrolledState == RecyclerView.SCROLL_STATE_DRAGGING || lastScrolledState == RecyclerView.SCROLL_STATE_SETTLING) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        setCurrentStartTime(seekTime)
                    }
                    lastScrolledState = newState
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateVisibleRange(false)
                    if (audioCallbacks != null) {
                        audioCallbacks!!.onScrollPositions(dx, timePerItem, leadingPaddingItems, currentPosition)
                    }
                    // The first scroll while scrolled is false clears the marks and stops
                    // playback; a later progress tick sets scrolled back to false.
                    if (!isScrolled() && !waveRecyclerView.isComputingLayout && !waveRecyclerView.isAnimating) {
                        waveAdapter!!.setProgressRange(-1, -1)
                        try {
                            waveAdapter!!.notifyDataSetChanged()
                        } catch (e: Exception) {
                            ErrorLogger.logException(e)
                        }
                        stopPlayback(false)
                        setScrolled(true)
                    }
                }
            }
            return scrollListener!!
        }
    private var showPlayIcon = true
    private var seekTime = 0
    fun setScrolled(scrolled: Boolean) {
        this.scrolled = scrolled
    }

    fun setScrollable(scrollable: Boolean) {
        layoutManager.setScrollEnabled(scrollable)
    }

    /**
     * With justPause, onPositionReset fires before and after onPlaybackStopped and the marks are
     * cleared. In every case the timer is cancelled.
     */
    fun stopPlayback(justPause: Boolean) {
        if (justPause) {
            notifyCallbackReset()
        }
        setPlayButtonText(false)
        if (audioCallbacks != null) {
            audioCallbacks!!.onPlaybackStopped()
        }
        if (justPause) {
            notifyCallbackReset()
            resetWaveAdapter()
        }
        cancelProgressTimer()
    }

    fun cancelProgressTimer() {
        if (progressTask != null) {
            progressTask!!.cancel()
            progressTask = null
        }
        if (progressTimer != null) {
            progressTimer!!.cancel()
            progressTimer!!.purge()
            progressTimer = null
        }
    }

    private var currentPosition = 0
    fun getRecyclerView(): RecyclerView {
        return waveRecyclerView
    }

    fun setAudioCallback(callbacks: AudioWaveFormCallbacks?) {
        audioCallbacks = callbacks
    }

    fun setPlayButtonText(isPlaying: Boolean) {
        playButton.setText(if (isPlaying) R.string.icon_pause_circle else R.string.icon_play_circle)
        // showPlayIcon holds what the next click asks for: a click with it true shows pause and
        // flips it, and setPlayButtonText(false) flips it back.
        if (isPlaying == showPlayIcon) showPlayIcon = !showPlayIcon
    }

    private fun setCurrentStartTime(startTime: Int) {
        val file = audioEntry
        if (file != null) {
            var seconds = startTime
            // A start within 200 ms of the end wraps to 0, e.g. 9,850 in a 10,000 ms entry, and
            // the list scrolls back to the first item.
            if (startTime >= file.duration - 200) {
                seekTime = 0
                waveRecyclerView.smoothScrollToPosition(0)
                seconds = 0
            }
            file.setPlayStartMili(seconds)
            if (audioCallbacks != null) {
                audioCallbacks!!.onStartTimeChanged(seconds)
            }
        }
        notifyCallbackReset()
    }

    fun setSeekTime(seekTimeInMillisUnderSeekBar: Int) {
        this.seekTime = seekTimeInMillisUnderSeekBar
    }

    fun updateVisibleRange(force: Boolean) {
        if (force) currentPosition = 0 else {
            currentPosition = Math.min(layoutManager.firstVisibleItemPosition(), waveAdapter!!.itemCount - 1)
        }
        // When there is no first visible item, nothing changes unless the entry's start is 0, in
        // which case item 0 is used.
        if (currentPosition < 0) {
            if (audioEntry?.playStartMili != 0) return
            currentPosition = 0
        }
        // For example, item 12 at 50 ms per item gives a start of 600 ms.
        var seconds = currentPosition * timePerItem
        setCurrentStartTime(seconds.toInt())
        changeStartIndex = currentPosition
        firstVisibleIndex = layoutManager.firstVisibleItemPosition()
        if (firstVisibleIndex < 0) {
            firstVisibleIndex = currentPosition
        }
        visibleItemCount = firstVisibleIndex + layoutManager.visibleChildCount
    }

    fun bindAudio(entry: AudioEntry?, audioWaveFormCallbacks: AudioWaveFormCallbacks, audioSizeMilli: Long) {
        if (entry == null) return
        // The old listener stays detached until WaveformApplyRunnable attaches one for this entry.
        waveRecyclerView.clearOnScrollListeners()
        audioCallbacks = audioWaveFormCallbacks
        audioEntry = entry
        audioWaveFormCallbacks.onPrepare()
        // Marked as scrolled, so the first progress tick restarts marking from the first visible
        // item.
        scrolled = true
        waveRecyclerView.post(AudioWaveFormSetup(this, entry, audioSizeMilli))
        playButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                setPlayButtonText(showPlayIcon)
                audioWaveFormCallbacks.onPlayRequested()
                startProgressTimer()
            }
        })
    }

    init {
        inflate(context, R.layout.part_audio_selected_item, this)
        playButton = findViewById(R.id.playButton)
        waveRecyclerView = findViewById(R.id.audioWaveRecyclerView)
        waveRecyclerView.itemAnimator?.let { itemAnimator ->
            itemAnimator.addDuration = 0
            itemAnimator.changeDuration = 0
            itemAnimator.removeDuration = 0
        }
        RecyclerViewUtils.applyWaveformDefaults(waveRecyclerView)
        layoutManager = ScrollAwareLinearLayoutManager(AppContextHolder.context, RecyclerView.HORIZONTAL, false)
        waveRecyclerView.layoutManager = layoutManager
        waveRecyclerView.setHasFixedSize(true)
        // Once this runs, the right padding equals the view's full width; WaveformApplyRunnable
        // later replaces it.
        waveRecyclerView.post(Runnable { waveRecyclerView.setPadding(waveRecyclerView.paddingLeft, waveRecyclerView.paddingTop, waveRecyclerView.right - waveRecyclerView.left, waveRecyclerView.paddingBottom) })
        updateRunnable = Runnable { updateWaveProgress(false) }
    }
}
