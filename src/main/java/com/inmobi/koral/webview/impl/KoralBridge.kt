/*
 * Exposes two methods to JavaScript in a WebView. The first opens the target app, or its store
 * listing when the app isn't installed, and passes campaign values. The second parses a poll
 * answer from JSON, tells the bridge delegate which poll was answered, and then forwards the
 * request to the SDK singleton if one exists. Which path the first method takes depends on a
 * package lookup done first.
 */
package com.inmobi.koral.webview.impl

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.delegate.IKoralDelegate
import com.inmobi.koral.model.dto.PollAnswerRequest
import com.inmobi.koral.model.dto.PollSummary
import com.inmobi.koral.webview.IKoralBridge
import com.inmobi.koral.webview.IKoralBridgeDelegate

internal class KoralBridge(
    private val context: Context,
    private val eventDelegate: IKoralBridgeDelegate
) : IKoralBridge {

    @JavascriptInterface
    override fun launchKoralApp(pollId: String) {
        val pm = this.context.getPackageManager()
        val koralApp = "com.koral"
        // When the app is installed, it is launched directly with the tracking values as intent
        // extras. Otherwise the same values go as query parameters on a store link.
        if (isApplicationInstalled(koralApp, pm)) {
            val launchIntent = pm.getLaunchIntentForPackage(koralApp)
            // getLaunchIntentForPackage can return null when the package has no launcher activity,
            // and in that case nothing starts.
            if (launchIntent != null) {
                launchIntent.putExtra("utm_source", "DORRIRIX")
                launchIntent.putExtra("utm_medium", "POLL")
                launchIntent.putExtra("utm_campaign", pollId)
                this.context.startActivity(launchIntent)
            }
        } else {
            val utm =
                "&utm_source=${"DORRIRIX"}&utm_medium=${"POLL"}&utm_campaign=${pollId}"
            // The market: scheme needs an app that handles it; if no activity does, the same
            // details page opens over https instead.
            try {
                this.context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$koralApp$utm")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                this.context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$koralApp$utm")
                    )
                )
            }
        }
    }

    @JavascriptInterface
    override fun onPollAnswered(response: String) {
        try {
            val pollRequest: PollAnswerRequest? = Gson().fromJson(
                response,
                PollAnswerRequest::class.java
            )
            // Gson can return null, for example on empty input, so only a parsed request reaches
            // the delegate and the SDK; parse errors fall to the catch below.
            if (pollRequest != null) {
                this.eventDelegate.onPollAnswered(pollRequest.data.pollId)
                val sdk = IKoralSDK.getInstance()
                if (sdk != null) {
                    sdk.answerPoll(pollRequest, object : IKoralDelegate<PollSummary> {
                        override fun onSuccess(response: PollSummary?) {}

                        override fun onFailure() {}

                    })
                }
            }
        } catch (e: Exception) {
            // Malformed poll responses are ignored
        }

    }

    /**
     * Returns true when the package manager finds the package name, and false when the lookup
     * throws NameNotFoundException.
     */
    private fun isApplicationInstalled(uri: String, pm: PackageManager): Boolean {
        return try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

}
