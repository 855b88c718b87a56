/*
 * Drives the record button's look from an integer state. The constructor builds three circular
 * backgrounds and starts with the active one. setState picks the icon image for each state or
 * hides the button. setState only swaps the foreground image and leaves the background set in init
 * alone.
 */
package com.dorririx.creation.util.cameraFragmentHelpers

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.dorririx.common.R
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.drawables.CircleDrawable
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class RecordIconAnimationHelper(private val recordIconImageView: ImageView) {

    /**
     * This is lazy but read right away by init, so the component must be available when the helper
     * is constructed.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private val idleBackground: Drawable
    private val activeBackground: Drawable
    private val pausedBackground: Drawable

    init {
        val color1 = resourceProvider.getColor(R.color.black_o_20)
        val red = resourceProvider.getColor(R.color.coral)
        idleBackground = CircleDrawable(Color.WHITE)
        activeBackground = CircleDrawable(color1, Color.WHITE, DimensionUtils.dpToPx(4f).toFloat())
        pausedBackground = CircleDrawable(Color.WHITE, red, DimensionUtils.dpToPx(2f).toFloat())
        recordIconImageView.background = activeBackground
    }

    fun setState(state: Int) {
        if (state == -1) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so surrounding
            // views do not shift.
            recordIconImageView.visibility = View.INVISIBLE
            return
        }
        recordIconImageView.show()
        val imageDrawable: Int
        when (state) {
            // recording started or paused
            3, 4 -> {
                imageDrawable = com.dorririx.creation.R.drawable.ic_record_cancel
            }
            // photo mode
            1 -> {
                imageDrawable = com.dorririx.creation.R.drawable.ic_mode_photo
            }
            // tap-to-record in progress
            2 -> {
                imageDrawable = com.dorririx.creation.R.drawable.ic_pause_record
            }
            // video mode
            0 -> {
                imageDrawable = com.dorririx.creation.R.drawable.ic_mode_vid
            }
            else -> throw IllegalArgumentException("invalid state: $state")
        }
        recordIconImageView.setImageResource(imageDrawable)
    }

    companion object
}
