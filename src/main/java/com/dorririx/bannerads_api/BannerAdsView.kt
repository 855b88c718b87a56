/*
 * Hosts the banner ad WebView in a full-width, content-height ConstraintLayout whose children are
 * inflated into this view from a view binding; callers reach the WebView through
 * getBannerAdContainer.
 */
package com.dorririx.bannerads_api

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.BannerAdsBinding

class BannerAdsView(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private val binding: BannerAdsBinding

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        binding = BannerAdsBinding.inflate(LayoutInflater.from(context), this)

        // A transparent WebView background lets the parent show through where no content is drawn.
        binding.bannerAdView.setBackgroundColor(Color.TRANSPARENT)
    }

    fun getBannerAdContainer(): WebView {
        return binding.bannerAdView
    }
}
