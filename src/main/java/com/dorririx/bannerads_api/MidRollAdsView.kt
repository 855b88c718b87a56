/*
 * Hosts the mid-roll ad WebView in a full-width, content-height ConstraintLayout inflated into
 * this view from a view binding; getMidRollAdContainer hands out the WebView.
 */
package com.dorririx.bannerads_api

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.MidRollAdsBinding

/**
 * attrs has no default value, so code must pass it explicitly, though null is accepted.
 */
class MidRollAdsView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val binding: MidRollAdsBinding

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        binding = MidRollAdsBinding.inflate(LayoutInflater.from(context), this)
    }

    fun getMidRollAdContainer(): WebView {
        return binding.midRollAdView
    }
}
