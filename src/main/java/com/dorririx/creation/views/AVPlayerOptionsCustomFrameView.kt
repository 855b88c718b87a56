/*
 * Draws a play/pause icon and an expand switch over a media layout, placing each as fractions of
 * the layout's height and width. Clicks flip playbackState or isExpanded, refresh the icon or the
 * layout, and pass an AvPlayerOverlayData snapshot to uiStateListener. bindState writes all three
 * fields from outside and refreshes the views without notifying. updateIconLayout maps
 * alignmentMode and isExpanded to a position for the icon, places and rotates the switch, then
 * shows or hides it.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.dorririx.core.kotlinExtensions.bindView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.creation.R

class AVPlayerOptionsCustomFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val mainLayout: FrameLayout by bindView(R.id.mainLayout)
    private val ivPlayPause: ImageView by bindView(R.id.ivPlayPause)
    private val avSwitchView: ImageView by bindView(R.id.avSwitchView)

    /**
     * These defaults apply until bindState supplies real values.
     */
    private var alignmentMode: PlayPauseIconAlignmentMode = PlayPauseIconAlignmentMode.VERTICAL_SPLIT
    private var playbackState: PlaybackState = PlaybackState.PAUSED
    private var isExpanded: Boolean = true

    /**
     * The visibility of mainLayout changes only through bindState.
     */
    private val _uiVisibilityHandler: (Boolean) -> Unit = { visibility ->
        if (visibility) {
            mainLayout.visibility = View.VISIBLE
        } else {
            mainLayout.visibility = View.GONE
        }
    }

    init {
        // The layout is inflated into this frame before any bound view is used.
        View.inflate(context, R.layout.layout_av_player_options_custom_view, this)
        avSwitchView.setOnClickListener {
            isExpanded = !isExpanded
            updateIconLayout()
            notifyUiStateListener()
        }
        ivPlayPause.setOnClickListener {
            playbackState = when (playbackState) {
                PlaybackState.PAUSED -> PlaybackState.PLAYING
                PlaybackState.PLAYING -> PlaybackState.PAUSED
            }
            updatePlayPauseIcon()
            notifyUiStateListener()
        }
        // Sets the icon and positions to match the defaults without notifying the listener.
        updatePlayPauseIcon()
        updateIconLayout()
    }

    private fun updateIconLayout() {
        // The pair is (vertical, horizontal). For example, VERTICAL_SPLIT puts the icon at 75% of
        // the height when expanded and 25% when collapsed, always at 50% of the width.
        val constraints: Pair<Float, Float> = when (alignmentMode) {
            // This mode leaves the switch where it was; applyAlignmentMode hides it below.
            PlayPauseIconAlignmentMode.ONLY_MEDIA -> {
                0.5f to 0.5f
            }
            PlayPauseIconAlignmentMode.MINI_LEFT -> {
                positionAvSwitch(0.45f, 0.3f, 90f)
                if (isExpanded) 0.5f to 0.5f else 0.35f to 0.15f
            }
            PlayPauseIconAlignmentMode.CO_HOST_MINI_LEFT -> {
                positionAvSwitch(0.9f, 0.3f, 90f)
                if (isExpanded) 0.5f to 0.5f else 0.75f to 0.15f
            }
            PlayPauseIconAlignmentMode.MINI_RIGHT -> {
                positionAvSwitch(0.45f, 0.7f, 90f)
                if (isExpanded) 0.5f to 0.5f else 0.35f to 0.85f
            }
            PlayPauseIconAlignmentMode.VERTICAL_SPLIT -> {
                positionAvSwitch(0.5f, 0.5f, 0f)
                if (isExpanded) 0.75f to 0.5f else 0.25f to 0.5f
            }
            PlayPauseIconAlignmentMode.MINI_RIGHT_BOTTOM -> {
                positionAvSwitch(0.70f, 0.85f, 0f)
                if (isExpanded) 0.5f to 0.5f else 0.85f to 0.85f
            }
            PlayPauseIconAlignmentMode.CO_HOST_MINI_RIGHT -> {
                positionAvSwitch(0.90f, 0.70f, 90f)
                if (isExpanded) 0.5f to 0.5f else 0.75f to 0.85f
            }
        }
        positionView(ivPlayPause, constraints.first, constraints.second)
        applyAlignmentMode(alignmentMode)
    }


    private fun updatePlayPauseIcon() {
        when (playbackState) {
            PlaybackState.PAUSED ->
                ivPlayPause.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_av_play)
                )
            PlaybackState.PLAYING ->
                ivPlayPause.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_av_pause)
                )
        }
    }

    /**
     * The first fraction applies to mainLayout's height, the second to its width. The rotation is
     * in degrees.
     */
    private fun positionAvSwitch(verticalPosPercentage: Float,
                                 horizontalPosPercentage: Float,
                                 imageRotation: Float) {
        positionView(avSwitchView, verticalPosPercentage, horizontalPosPercentage)
        avSwitchView.rotation = imageRotation.toFloat()
    }

    private fun applyAlignmentMode(alignmentMode: PlayPauseIconAlignmentMode) {
        when (alignmentMode) {
            PlayPauseIconAlignmentMode.ONLY_MEDIA -> {
                hideAvSwitch()
            }
            else -> {
                showAvSwitch()
            }
        }
    }

    /**
     * Posting waits until sizes are measured, and subtracting half the view's size centres it on
     * the point. Example: with a 400 px layout, a 40 px view and a fraction of 0.75, topMargin is
     * 300 - 20 = 280. The view's layoutParams must be FrameLayout.LayoutParams, or the cast
     * throws.
     */
    private fun positionView(view: View, verticalPosPercentage: Float, horizontalPosPercentage: Float) {
        view.post {
            val params: LayoutParams = view.layoutParams as LayoutParams
            params.topMargin = ((verticalPosPercentage) * mainLayout.height - (view.height / 2)).toInt()
            params.marginStart = ((horizontalPosPercentage) * mainLayout.width - (view.width / 2)).toInt()
            view.layoutParams = params
        }
    }

    private fun showAvSwitch() { avSwitchView.show() }

    private fun hideAvSwitch() { avSwitchView.hide() }

    /**
     * Does nothing while no listener is set. Only the two click handlers call it.
     */
    private fun notifyUiStateListener() {
        uiStateListener?.invoke(AvPlayerOverlayData(
            alignmentMode,
            playbackState,
            isExpanded
        ))
    }

    var uiStateListener: ((AvPlayerOverlayData) -> Unit)? = null

    /**
     * Does not notify uiStateListener, so applying external state is not echoed back.
     */
    fun bindState(data: AvPlayerOverlayData, visibility: Boolean) {
        alignmentMode = data.alignmentMode
        playbackState = data.playbackState
        isExpanded = data.isExpanded
        _uiVisibilityHandler(visibility)
        updatePlayPauseIcon()
        updateIconLayout()
    }
}
