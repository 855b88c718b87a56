/*
 * Shows a single WebView loading a page named by the "url" intent extra, resolved against
 * UserApi.baseUrl; nothing loads when the extra is absent.
 */
package com.dorririx.appComponent.fragments

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.dorririx.appComponent.R
import com.dorririx.common.user.UserApi

class BrowserActivity : AppCompatActivity() {
    private var url : String? = null
    private lateinit var webview : WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)

        url = intent.getStringExtra("url")
        webview = findViewById(R.id.webview)
        url?.let {
            // Only the text after the last slash is kept, so an extra of "a/b/terms" loads baseUrl
            // followed by "terms".
            webview.loadUrl(UserApi.baseUrl + url.toString().substringAfterLast('/'))
        }
    }
    companion object
}
