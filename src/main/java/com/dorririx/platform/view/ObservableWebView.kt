/*
 * Adds a scroll listener hook to WebView by forwarding each scroll change to an optional callback
 * after the base class has handled it.
 */
package com.dorririx.platform.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ObservableWebView : WebView {

    private var mOnScrollChangedCallback: OnScrollChangedCallback? = null

    /**
     * Reads and writes the private field directly, and null removes the callback.
     */
    var onScrollChangedCallback: OnScrollChangedCallback?
        get() = mOnScrollChangedCallback
        set(value) {
            mOnScrollChangedCallback = value
        }

    /**
     * Only the two-argument constructor exists, as used when inflating from layout XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    protected override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        // With no callback set, scroll changes are simply not reported.
        if (mOnScrollChangedCallback != null) mOnScrollChangedCallback!!.onScrolled(x, y, oldx, oldy)
    }

    interface OnScrollChangedCallback {
        fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
