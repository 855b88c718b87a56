/*
 * Wraps a SeekBar with a name label and a numeric progress label inflated from a layout, tinting
 * the bar at construction. The name comes from the attrText styled attribute and falls back to
 * "Feature" when unset. Only the wrapper listener installed in setSeekListener writes the progress
 * label, so it stays unchanged until a listener is set.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.thumbColor
import com.dorririx.common.extentions.tintColor
import com.dorririx.creation.R
import seekbar.setColorFilter

class HorizontalSeekFeatureView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val seekBar: SeekBar
    private val attributeNameView: TextView
    private val progressTextView: TextView

    init {
        inflate(context, R.layout.horizontal_seek_feature_view, this)
        // The TypedArray is recycled once the name is read and must not be used afterwards.
        val a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSeekFeatureView, 0, 0)
        seekBar = findViewById(R.id.intensity_seek_bar)
        attributeNameView = findViewById(R.id.attribute_name)
        progressTextView = findViewById(R.id.progress_text)
        seekBar.tintColor(R.color.violet_bar_paint)
        seekBar.setColorFilter(R.color.violet_bar_paint)
        seekBar.thumbColor(com.dorririx.common.R.color.white_o_60)
        attributeNameView.text = a.getString(R.styleable.HorizontalSeekFeatureView_attrText) ?: "Feature"
        a.recycle()
    }

    fun setSeekListener(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener) {
        // Each call replaces the previous wrapper; the label is updated before the caller's
        // listener runs.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                progressTextView.text = progress.toString()
                onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                onSeekBarChangeListener.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                onSeekBarChangeListener.onStopTrackingTouch(seekBar)
            }
        })
    }

    /**
     * @param progress: range 0.0f - 1.0f
     */
    fun setSeekProgress(progress: Float) {
        // Scales the fraction by 100 and truncates, so 0.257 sets 25.
        seekBar.progress = (progress * 100).toInt()
    }
}
