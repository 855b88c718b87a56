/*
 * Compound view that inflates its own layout and pairs a number shown as text with a progress bar
 * filled to the complement of that number's share of maxSeconds.
 */
package com.dorririx.creation.features.liveStream.qna

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.kotlinExtensions.bindView
import com.dorririx.creation.R

class TextProgressBarView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val pollTimer by bindView<TextView>(R.id.pollTimer)
    private val pollTimerProgress by bindView<ProgressBar>(R.id.pollTimerProgress)

    var maxSeconds = 30

    init {
        inflate(context, R.layout.text_progress_view, this)
    }

    fun setTimer(value: Int) {
        // With maxSeconds 30 and value 12, remaining is 1 - 0.4 = 0.6 and the bar gets 600; value
        // 0 gives 1000 and value 30 gives 0.
        val remaining: Float = 1 - value / maxSeconds.toFloat()
        pollTimer.text = value.toString()
        pollTimerProgress.progress = (remaining * 1000).toInt()
    }
}
