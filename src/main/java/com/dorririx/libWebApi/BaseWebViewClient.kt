package com.dorririx.libWebApi

import android.content.Context
import android.webkit.WebViewClient

/**
 * WebViewClient the web views of this module build their clients on.
 */
open class BaseWebViewClient(protected val context: Context) : WebViewClient()
