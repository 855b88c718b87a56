/*
 * Wraps a KoralWebView that fills this FrameLayout and exposes it through pollView. If any setup
 * step throws, the wrapper hides itself and logs the exception instead of failing construction.
 */
package com.dorririx.platform.feed.presentation.recycleview.widgetview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.inmobi.koral.webview.KoralWebView
import com.dorririx.core.logging.ErrorLogger

class KoralWebviewWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var webView: KoralWebView? = null

    val pollView: KoralWebView?
        get() = webView

    init {
        try {
            webView = KoralWebView(context, attrs, defStyleAttr)
            webView?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(webView)
            visibility = VISIBLE
        } catch (e: Exception) {
            // pollView is null only if the KoralWebView constructor threw. A failure in a later
            // step leaves it set while the wrapper stays GONE.
            visibility = GONE
            ErrorLogger.logException(e)
        }

    }

}
