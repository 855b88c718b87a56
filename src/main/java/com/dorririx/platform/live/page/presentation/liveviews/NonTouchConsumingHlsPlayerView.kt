package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.exoplayer2.ui.PlayerView

class NonTouchConsumingHlsPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PlayerView(context, attrs, defStyleAttr) {
    /**
     * Because onTouchEvent returns false, usually only a gesture's first down event reaches this
     * callback.
     */
    var onViewTouch: (() -> Unit)? = null

    // Reports the touch but never consumes it, so it still reaches the views below
    override fun onTouchEvent(event: MotionEvent): Boolean {
        onViewTouch?.invoke()
        return false
    }
}
