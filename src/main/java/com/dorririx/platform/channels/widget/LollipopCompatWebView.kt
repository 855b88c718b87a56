/*
 * A WebView whose context is replaced by the companion's wrapContext before the superclass
 * constructor runs.
 */
package com.dorririx.platform.channels.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class LollipopCompatWebView(context: Context, attrs: AttributeSet?)
    : WebView(ContextFactory.wrapContext(context), attrs) {

    companion object ContextFactory {

        // On API 21 and 22 the WebView gets a context with a fresh configuration
        fun wrapContext(context: Context): Context {
            val sdkInt = Build.VERSION.SDK_INT
            // Both bounds are inclusive; every other API level gets the caller's context
            // unchanged.
            return if (sdkInt >= 21 && sdkInt <= 22)
                context.createConfigurationContext(Configuration())
            else
                context
        }
    }
}
