/*
 * A ConstraintLayout that inflates the player controls, converts seek-bar percentages to and from
 * millisecond positions, and reports user actions through nullable callbacks. The host should call
 * setTotalDuration first; after that, setCurrentDuration moves both bars and writes both time
 * labels. Pause state is held in isPaused and changed only through setPaused, which swaps the icon
 * and fires onPlayPause. Taps on the collapsed container or dismiss view only report the wish
 * through expandCollapseListener, and the host calls setExpanded to switch layouts.
 */
package com.dorririx.lib_vibe_ui.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager
import androidx.transition.i_2
import com.dorririx.common.extentions.setOnClick
import com.dorririx.lib_vibe_ui.R
import common.util.setVisible
import quanorel.CustomControlsBinding

class CustomPlayerController(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: CustomControlsBinding =
        CustomControlsBinding.inflate(LayoutInflater.from(context), this)


    /**
     * Receives the target position in milliseconds when the user drags the seek bar.
     */
    var onSeek: ((Long) -> Unit)? = null
    /**
     * Called with the new paused flag each time setPaused runs, including the reset triggered by
     * non-user progress changes.
     */
    var onPlayPause: ((Boolean) -> Unit)? = null
    private var isPaused: Boolean = false

    var expandCollapseListener: ((Boolean) -> Unit)? = null
    var onInteraction: (() -> Unit)? = null

    /**
     * Stays zero until setTotalDuration is called, and while zero, user seeks report 0 and
     * setCurrentDuration leaves both bars unchanged.
     */
    private var totalDuration: Long = 0L

    init {

        binding.seekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if(fromUser) {
                    // Treats progress as a percentage of totalDuration: with 200000 ms and
                    // progress 25, onSeek receives 50000.
                    val newProgress = (totalDuration * (progress.toFloat() / 100)).toLong()
                    onSeek?.invoke(newProgress)
                }else {
                    // Progress set from code, such as in setCurrentDuration, marks playback as not
                    // paused and fires onPlayPause.
                    setPaused(false)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                onInteraction?.invoke()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        binding.expandedControlsDismissView.setOnClick {
            expandCollapseListener?.invoke(false)
        }
        binding.seekBar.setOnTouchListener { view, event ->
            // Keep the parent from stealing the drag while seeking
            parent?.requestDisallowInterceptTouchEvent(true)
            onTouch(view, event)
        }

        binding.collapsedControlsContainer.setOnClick {
            expandCollapseListener?.invoke(true)
        }
        binding.expandedTouchView.setOnClickListener {
            onInteractionClick(it)
        }

        binding.playPauseButton.setOnClickListener {
            togglePause(it)
        }
    }


    private fun onTouch(view: View?, event: MotionEvent): Boolean {
        // Passes the event to the seek bar's own handler so dragging still moves the thumb, and
        // reports the event as consumed when the view is null.
        return view?.onTouchEvent(event) ?: true
    }


    private fun onInteractionClick(view: View) {
        onInteraction?.invoke()
    }

    private fun togglePause(view: View) {
        setPaused(!isPaused)
    }


    private fun collapse() {
        binding.expandedControlsDismissView.setVisible(false)

        // The transition starts after the dismiss view is hidden, so only the visibility swaps
        // that follow are animated.
        TransitionManager.beginDelayedTransition(this, i_2(3))

        binding.expandedControls.setVisible(false)
        binding.collapsedControlsContainer.setVisible(true)
    }

    private fun formatDuration(milliseconds: Long): String {
        // For example, 3725000 ms gives 1 h, 2 min and 5 s, so "01:02:05", while 125000 ms gives
        // "02:05" because the hours field is left out when it is zero.
        val hours = (milliseconds / (1000 * 60 * 60)).toInt()
        val minutes = ((milliseconds % (1000 * 60 * 60)) / (1000 * 60)).toInt()
        val seconds = ((milliseconds % (1000 * 60)) / 1000).toInt()

        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    private fun expand() {
        binding.expandedControlsDismissView.setVisible(true)

        binding.collapsedControlsContainer.setVisible(false)

        TransitionManager.beginDelayedTransition(this, i_2(3))
        binding.expandedControls.setVisible(true)

    }

    private fun updatePlayPauseIcon(isPaused: Boolean) {
        binding.playPauseButton.setImageResource(if (isPaused) R.drawable.ic_play_vibe else R.drawable.ic_pause_vibe)
        onPlayPause?.invoke(isPaused)
    }

    private fun setPaused(value: Boolean) {
        isPaused = value
        updatePlayPauseIcon(isPaused)
    }

    fun setExpanded(shouldExpand: Boolean) {
        if (shouldExpand) {
            expand()
        } else {
            collapse()
        }
    }

    fun setCurrentDuration(duration: Long) {
        if(totalDuration!=0L) {
            // This reverses the seek mapping, so 50000 of 200000 ms gives 25, and the Float
            // division keeps the Long division from cutting the result to 0.
            val seekProgress = ((duration.toFloat() / totalDuration) * 100).toInt()
            binding.seekBar.progress = seekProgress
            binding.progressBar.progress = seekProgress
        }
        binding.playTimerView.text = formatDuration(duration)
        binding.progressText.text = formatDuration(duration)
    }

    fun setTotalDuration(duration: Long) {
        totalDuration = duration
    }
}
