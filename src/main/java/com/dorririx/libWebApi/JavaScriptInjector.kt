/*
 * Contract for running a JavaScript string in a page, with an optional result callback.
 */
package com.dorririx.libWebApi

import android.webkit.ValueCallback

interface JavaScriptInjector {

    fun injectJavaScript(js: String, callback: ValueCallback<String>? = null)
}
