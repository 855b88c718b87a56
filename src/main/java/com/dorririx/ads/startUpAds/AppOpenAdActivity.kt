/*
 * Shows a full-screen app-open ad taken from StartUpAdHelper and finishes itself when the ad
 * reports it was closed, when back is pressed, or when a timeout elapses. onCreate builds the
 * AppOpenAdView, attaches the presentation callback, adds the view to the container and posts a
 * delayed FutureTask. Every exit goes through closeAd, which logs the reason and finishes.
 * onDestroy cancels and unposts the task and drops the view references.
 */
package com.dorririx.ads.startUpAds

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback
import com.google.android.gms.ads.appopen.AppOpenAdView
import com.dorririx.ads.R
import com.dorririx.core.analytics.events.AnalyticsTracker
import java.util.concurrent.FutureTask

class AppOpenAdActivity : AppCompatActivity() {

    private var timeoutTask: FutureTask<Unit>? = null
    private var appOpenAdView: AppOpenAdView? = null
    private var presentationCallback: AppOpenAdPresentationCallback? = null
    private lateinit var adView: FrameLayout

    /**
     * The isFinishing guard stops a second trigger, such as the timeout firing after the close
     * button, from logging a duplicate event or finishing twice.
     */
    private fun closeAd(reason: String) {
        if (!isFinishing) {
            // cancel(false) marks the pending task cancelled, so if the handler still runs it
            // later, its body is skipped.
            timeoutTask?.cancel(false)
            trackAdEvent(reason)
            finish()
            // Zero resources remove the exit animation.
            overridePendingTransition(0, 0)
        }
    }

    private fun trackAdEvent(reason: String) {
        // The event carries the spot id, a fixed type "startUpAd" and the close reason as its
        // action.
        val params = androidx.collection.a<String, String>()
        params.put("spotId", StartUpAdHelper.getSpotId())
        params.put("ty", "startUpAd")
        params.put("action", reason)
        AnalyticsTracker.logEvent("startUpAdEvent", params)
    }

    override fun onBackPressed() {
        closeAd("back press")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_app_open_ads)
        adView = findViewById(R.id.start_up_ad_view)
        appOpenAdView = AppOpenAdView(this)
        presentationCallback = object : AppOpenAdPresentationCallback() {
            override fun onAppOpenAdClosed() {
                closeAd("Ad close button clicked")
            }
        }
        appOpenAdView?.setAppOpenAd(StartUpAdHelper.getAppOpenAd())
        appOpenAdView?.setAppOpenAdPresentationCallback(presentationCallback)
        adView.removeAllViews()
        adView.addView(appOpenAdView)
        // closes the ad if it is still shown after the timeout
        val task = FutureTask<Unit> { closeAd("time out") }
        timeoutTask = task
        // postDelayed takes milliseconds, so getTimeout() is read as a delay in ms on the
        // container view's handler.
        adView.postDelayed(task, StartUpAdHelper.getTimeout())
    }

    override fun onDestroy() {
        adView.removeAllViews()
        timeoutTask?.let {
            it.cancel(false)
            // Unposting the runnable keeps the view's message queue from holding the task after
            // the activity is gone.
            adView.removeCallbacks(it)
        }
        timeoutTask = null
        appOpenAdView = null
        presentationCallback = null
        super.onDestroy()
    }
}
