/*
 * Wraps a KoralWebView in a frame so that a failure while building the web view hides the frame
 * and is logged to crash reporting, instead of breaking inflation.
 */
package com.dorririx.appComponent.feed.presentation.recycleview.widgetview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.inmobi.koral.webview.KoralWebView
import com.dorririx.appComponent.activities.di.AppComponentHolder

class KoralWebviewWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val crashReportingManager by lazy {
        AppComponentHolder.dependencies!!.invoke().crashReportingManager()
    }

    /**
     * Stays null when construction failed, so callers must check it before use.
     */
    var pollView: KoralWebView? = null
        private set

    init {
        try {
            val webView = KoralWebView(context, attrs, defStyleAttr)
            pollView = webView
            webView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            addView(webView)
            visibility = View.VISIBLE
        } catch (e: Exception) {
            // GONE keeps a failed wrapper from taking any layout space.
            visibility = View.GONE
            crashReportingManager.logException(e)
        }
    }
}
