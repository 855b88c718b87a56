/*
 * A LinearLayout that inflates coin_count_layout into itself and fronts one TextView. The count
 * can be set as a Long formatted by CountFormatter or as a raw string, and its text colour can be
 * set too.
 */
package com.dorririx.creation.features.liveStream

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.core.kotlinExtensions.bindView
import com.dorririx.creation.R
import com.dorririx.lib_vibe_common_api.CountFormatter

class CoinCountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val coinCountView: TextView by bindView(R.id.coin_count)

    init {
        // Inflating with this view as the parent attaches the layout during construction, so
        // coin_count exists before any setter runs.
        View.inflate(context, R.layout.coin_count_layout, this)
    }

    fun setCoinCount(count: Long) {
        coinCountView.text = CountFormatter.format(count)
    }

    fun setCoinCountColor(color: Int) {
        coinCountView.setTextColor(color)
    }

    fun setCoinCountString(count: String) {
        coinCountView.text = count
    }
}
