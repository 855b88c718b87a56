/*
 * The intent is handled once, in onCreate. Back handling goes through NavigatorBackStack: its
 * listener is registered in onStart, and its callback is enabled in onResume and disabled in
 * onPause, so it is only active while the activity is in front.
 */
package com.dorririx.core.activities

import android.content.Intent
import android.os.Bundle
import com.dorririx.core.listeners.NavigatorBackStack
import com.dorririx.core.util.DeeplinkRouter
import com.dorririx.libBaseUi.BasePageFragment

/**
 * Routes intents with the `weblink` scheme that carry a deep_link extra through [DeeplinkRouter].
 */
class WeblinkRedirectionActivity : BaseActivity(), UiStateHost {
    /**
     * Built lazily on first lifecycle use and bound to this activity.
     */
    private val navigatorBackStack: NavigatorBackStack<WeblinkRedirectionActivity> by lazy {
        return@lazy NavigatorBackStack(this)
    }
    private fun handleWeblinkIntent(intent: Intent?) {
        intent?.let {
            if (it.extras != null) {
                val scheme = it.scheme
                // Intents relaunched from recents carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and
                // are skipped, so a stale link is not routed again.
                if ("weblink" == scheme && (Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and it.flags) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                    if (it.extras!!.containsKey("deep_link")) {
                        val deeplink = it.extras!!.getString("deep_link")
                        deeplink?.let { link ->
                            DeeplinkRouter.getInstance().route(this, link, null, it.extras, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Overrides the interface default of false so this host takes part in back handling.
     */
    override fun shouldHandleBack() = true

    override val baseUi: BasePageFragment?
        get() = null

    override fun onSetup() {
        activityName = "WeblinkRedirectionActivity"
    }

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            handleWeblinkIntent(intent)
        }
    }
    override fun onPause() {
        navigatorBackStack.disableBackpressCallback()
        super.onPause()
    }
    override fun onResume() {
        navigatorBackStack.enableBackpressCallback()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        navigatorBackStack.registerBackStackListener()
    }

    /**
     * Passes the state straight to the base activity's setUiFlag.
     */
    override fun setUiState(uiState: Int) {
        setUiFlag(uiState)
    }
}
