/*
 * Compound control that inflates a label, a SeekBar and a progress text into this
 * ConstraintLayout, then tints the bar and sets the label from an attribute. setSeekListener wraps
 * the caller's listener so the progress text is updated before each progress change is passed on.
 * setSeekProgress turns a fraction into the bar's integer progress.
 */
package com.dorririx.core.views

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.R
import com.dorririx.core.kotlinExtensions.setProgressBackgroundColor
import com.dorririx.core.kotlinExtensions.setProgressColor
import app.util3.setThumbColor

class HorizontalSeekFeatureView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val seekBar: SeekBar
    private val attributeName: TextView
    private val progressText: TextView

    init {
        // Inflation has to come before the findViewById calls, because the three children exist
        // only once this layout is attached.
        inflate(context, R.layout.horizontal_seek_feature_view, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSeekFeatureView, 0, 0)
        seekBar = findViewById(R.id.intensity_seek_bar)
        attributeName = findViewById(R.id.attribute_name)
        progressText = findViewById(R.id.progress_text)
        seekBar.setProgressColor(R.color.violet_bar_paint)
        seekBar.setThumbColor(R.color.violet_bar_paint)
        seekBar.setProgressBackgroundColor(R.color.white_o_60)
        // Falls back to "Feature" when the attribute is missing.
        attributeName.text = ta.getString(R.styleable.HorizontalSeekFeatureView_attrText) ?: "Feature"
        ta.recycle()
    }

    fun setSeekListener(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                // The progress text follows the bar only through this wrapper, so it stays
                // unchanged until setSeekListener has been called.
                progressText.text = "$p1"
                onSeekBarChangeListener.onProgressChanged(p0, p1, p2)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                onSeekBarChangeListener.onStartTrackingTouch(p0)
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                onSeekBarChangeListener.onStopTrackingTouch(p0)
            }
        })
    }

    /**
     * Scales a fraction to progress and truncates it. For example, 0.456 becomes 45.6 and then 45.
     * If a listener is set, the change reaches onProgressChanged.
     */
    fun setSeekProgress(progress: Float) {
        seekBar.progress = (progress * 100).toInt()
    }
}
