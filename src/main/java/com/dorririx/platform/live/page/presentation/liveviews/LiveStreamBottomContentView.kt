/*
 * A header-style container for the stream's bottom area. It sizes itself to full width and content
 * height for a ConstraintLayout parent, inflates its layout into itself, and exposes the binding
 * publicly so callers reach the child views directly.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import liveheader.BaseLiveHeaderView
import livebindings.LiveStreamBottomContentBinding

/**
 * Custom view for live stream bottom content
 */
class LiveStreamBottomContentView(context: Context, attrs: AttributeSet?) : BaseLiveHeaderView(context, attrs) {

    val binding: LiveStreamBottomContentBinding

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        binding = LiveStreamBottomContentBinding.inflate(LayoutInflater.from(context), this)
    }
}
