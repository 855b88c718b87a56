package com.dorririx.creation.activities

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.dorririx.creation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TwitterShareActivityTest {

    @Test
    fun redirectToTheAppEndsTheLoginWithItsUrl() {
        val intent = Intent().putExtra("auth_url", "https://api.twitter.com/oauth/authorize?oauth_token=abc")
        val activity = Robolectric.buildActivity(TwitterShareActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals("https://api.twitter.com/oauth/authorize?oauth_token=abc", shadowOf(webView).lastLoadedUrl)

        val redirect = "https://www.dorririx.com/open_app?oauth_token=abc&oauth_verifier=xyz"
        shadowOf(webView).webViewClient.shouldInterceptRequest(webView, redirect)

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(redirect, result.resultIntent.getStringExtra("tw_oauth_url"))
        assertTrue(activity.isFinishing)
    }
}
