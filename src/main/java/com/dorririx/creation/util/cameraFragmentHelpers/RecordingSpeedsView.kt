/*
 * Shows a row of five recording-speed labels inflated from a layout, keyed 1 to 5 in speedViews,
 * and keeps one of them styled as selected. The constructor maps the keys to their labels and
 * highlights key 1. While the view is attached, a shared click listener finds the key of the
 * clicked label and publishes it through currentSpeed. It then restyles the row by resetting every
 * label and highlighting the clicked one. The two edge keys get a background rounded on one side,
 * the other keys a plain filled one, with colors read through the lazily fetched resourceProvider.
 */
package com.dorririx.creation.util.cameraFragmentHelpers

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.collection.SimpleArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorririx.common.R
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

class RecordingSpeedsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Maps each speed key to its label. The five keys are fixed in init and are also the values
     * published in currentSpeed, and the map is filled only once.
     */
    private val speedViews = SimpleArrayMap<Int, TextView>()
    /**
     * Has no value until the first click, since init only restyles key 1 and never calls setSpeed.
     */
    internal val currentSpeed = MutableLiveData<Int>()

    // The outermost speed options get a rounded edge on their side
    private val leftEdgeKey = 5
    private val rightEdgeKey = 3

    private val speedViewCornerRadius by lazy {
        context.resources.getDimension(com.dorririx.creation.R.dimen.speed_view_radius)
    }

    /**
     * Fetched on first use, which is the resetAllStyles call in init, so the component holder must
     * already be set up when this view is constructed.
     */
    val resourceProvider by lazy {
        ResourceProviderComponentHolder.get().resourceProvider()
    }

    init {
        View.inflate(context, com.dorririx.creation.R.layout.view_recording_speed, this)

        speedViews.apply {
            put(1, this@RecordingSpeedsView.findViewById<TextView>(com.dorririx.creation.R.id.speed_normal)!!)
            put(2, this@RecordingSpeedsView.findViewById<TextView>(com.dorririx.creation.R.id.speed_fast)!!)
            put(3, this@RecordingSpeedsView.findViewById<TextView>(com.dorririx.creation.R.id.speed_extra_fast)!!)
            put(4, this@RecordingSpeedsView.findViewById<TextView>(com.dorririx.creation.R.id.speed_slow)!!)
            put(5, this@RecordingSpeedsView.findViewById<TextView>(com.dorririx.creation.R.id.speed_extra_slow)!!)
        }

        // Every label starts in the default style before key 1 is highlighted. Only styling
        // changes here, not currentSpeed.
        resetAllStyles()
        
        speedViews[1]?.let { applySelectedStyle(it) }
    }

    /**
     * Expands one radius per corner into the eight values that GradientDrawable.cornerRadii takes,
     * clockwise from top-left. For example, (r, 0, 0, r) rounds only the left side.
     */
    private fun buildCornerRadii(
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ): FloatArray {
        return floatArrayOf(
            topLeft, topLeft,       // top-left x, y
            topRight, topRight,     // top-right x, y
            bottomRight, bottomRight, // bottom-right x, y
            bottomLeft, bottomLeft  // bottom-left x, y
        )
    }

    /**
     * Rounding depends on drawableType: the left and right variants put speedViewCornerRadius on
     * two corners, while NONE uses cornerRadius on all four. A stroke is added only when both a
     * color resource and a positive width are given, and a fill only when backgroundColor is a
     * positive resource id.
     */
    private fun createBackground(
        drawableType: RoundedDrawable,
        backgroundColor: Int,
        cornerRadius: Float = 0f,
        strokeWidth: Int = 0,
        strokeColor: Int = 0
    ): GradientDrawable {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE

            when (drawableType) {
                RoundedDrawable.LEFT_ROUNDED -> {
                    cornerRadii = buildCornerRadii(speedViewCornerRadius, 0f, 0f, speedViewCornerRadius)
                }
                RoundedDrawable.RIGHT_ROUNDED -> {
                    cornerRadii = buildCornerRadii(0f, speedViewCornerRadius, speedViewCornerRadius, 0f)
                }
                RoundedDrawable.NONE -> {
                    setCornerRadius(cornerRadius)
                }
            }

            if (strokeColor != 0 && strokeWidth > 0) {
                setStroke(strokeWidth, resourceProvider.getColor(strokeColor))
            }

            if (backgroundColor > 0) {
                setColor(resourceProvider.getColor(backgroundColor))
            }
        }
        return drawable
    }

    /**
     * Removing the background clears any highlight left from an earlier selection.
     */
    private fun applyDefaultStyle(textView: TextView) {
        textView.apply {
            setTextColor(resourceProvider.getColor(WHITE_COLOR_RES))
            typeface = ResourcesCompat.getFont(context, R.font.urbanist_extrabold)
            background = null
        }
    }

    private fun applySelectedStyle(textView: TextView) {
        textView.apply {
            setTextColor(resourceProvider.getColor(TEXT_COLOR_RES))
            typeface = ResourcesCompat.getFont(context, R.font.urbanist_black)

            // Compares the label against the edge entries. Key 5 gets its left side rounded, key 3
            // its right side, and every other key a drawable from DrawableUtils.
            background = when (textView) {
                speedViews[leftEdgeKey] -> createBackground(
                    drawableType = RoundedDrawable.LEFT_ROUNDED,
                    backgroundColor = SELECTED_COLOR_RES
                )
                speedViews[rightEdgeKey] -> createBackground(
                    drawableType = RoundedDrawable.RIGHT_ROUNDED,
                    backgroundColor = SELECTED_COLOR_RES
                )
                else -> DrawableUtils.createRoundedDrawable(
                    resourceProvider.getColor(SELECTED_COLOR_RES), 0, 0, 0
                )
            }
        }
    }

    /**
     * Restores the default style on every label, hidden or not. Callers run this before
     * highlighting so that only one label looks selected.
     */
    private fun resetAllStyles() {
        for (i in 0 until speedViews.size()) {
            speedViews.valueAt(i)?.let { applyDefaultStyle(it) }
        }
    }

    /**
     * Finds the clicked label with a linear search and ignores any view not in the map. Because
     * setSpeed runs first, observers of currentSpeed see the new key before the row is restyled.
     */
    private fun onSpeedViewClicked(v: View) {
        for (i in 0 until speedViews.size()) {
            if (speedViews.valueAt(i) == v) {
                val speed = speedViews.keyAt(i)
                setSpeed(speed)
                resetAllStyles()
                applySelectedStyle(speedViews.valueAt(i))
                break
            }
        }
    }

    private fun setSpeed(speed: Int) {
        currentSpeed.value = speed
    }

    /**
     * Highlights key 1 again but leaves currentSpeed holding whatever value it had.
     */
    fun selectDefaultSpeed() {
        resetAllStyles()
        speedViews[1]?.let {
            applySelectedStyle(it)
        }
    }

    /**
     * Looks up the labels for keys 3 and 5 again by id. Their map entries, styles and click
     * listeners stay as they are.
     */
    fun setExtraSpeedsVisible(show: Boolean) {
        this@RecordingSpeedsView.findViewById<TextView>(com.dorririx.creation.R.id.speed_extra_fast)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        this@RecordingSpeedsView.findViewById<TextView>(com.dorririx.creation.R.id.speed_extra_slow)!!.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    fun getCurrentSpeed(): LiveData<Int> {
        return currentSpeed
    }

    /**
     * Listeners are set only while the view is in a window, and they are cleared in
     * onDetachedFromWindow before super runs.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        for (i in 0 until speedViews.size()) {
            speedViews.valueAt(i).setOnClickListener(clickListener)
        }
    }

    override fun onDetachedFromWindow() {
        for (i in 0 until speedViews.size()) {
            speedViews.valueAt(i).setOnClickListener(null)
        }
        super.onDetachedFromWindow()
    }

    /**
     * This property is initialized after the init block, which works because only
     * onAttachedToWindow reads it, after construction.
     */
    private val clickListener = OnClickListener {
        onSpeedViewClicked(it)
    }

    companion object {
        private val SELECTED_COLOR_RES = R.color.yellow_text_color
        private val TEXT_COLOR_RES = R.color.black_text_color
        private val WHITE_COLOR_RES = R.color.white
    }
}
