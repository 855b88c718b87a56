/*
 * A custom view that shows one poll option's share as a label, a filled progress bar and a
 * percentage text. reset hides the text and empties the bar, and showPercentage fills the bar and
 * makes the text visible.
 */
package com.dorririx.creation.features.liveStream.qna

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.kotlinExtensions.bindView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.creation.R

class PercentageBasedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val progressBarView by bindView<ProgressBar>(id = R.id.progress_bar)
    private val optionView by bindView<TextView>(id = R.id.option)
    private val percentageView by bindView<TextView>(id = R.id.percentage)

    init {
        // The layout is inflated first so that the child views the bound properties look up by id
        // exist before the progress bar is touched.
        inflate(context, R.layout.percentage_based_progress_bar, this)
        progressBarView.progress = 0
    }

    fun reset() {
        this.percentageView.hide()
        this.progressBarView.progress = 0
    }

    fun showPercentage(percentage: Int) {
        progressBarView.progress = percentage
        percentageView.text = "$percentage%"
        percentageView.show()
    }

    fun setOption(option: String) {
        optionView.text = option
    }
}
