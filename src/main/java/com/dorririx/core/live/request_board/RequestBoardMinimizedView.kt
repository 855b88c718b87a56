/*
 * A compact minimized request-board view that inflates its own layout into itself and shows a
 * caller-supplied string in its timer text.
 */
package com.dorririx.core.live.request_board

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.common.R
import com.dorririx.core.kotlinExtensions.bindView

class RequestBoardMinimizedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved through the bindView delegate when first read; setStartTime is its only reader, and
     * that runs after init has inflated the layout holding tv_timer.
     */
    private val tvTimerView by bindView<TextView>(R.id.tv_timer)

    init {
        View.inflate(context, R.layout.requestboard_minimized_view, this)
    }

    fun setStartTime(time: String) {
        tvTimerView.text = time
    }
}
