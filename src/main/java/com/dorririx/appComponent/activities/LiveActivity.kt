/*
 * Shows a live-content screen that is opened through start with a LiveIntentArg extra. Each
 * delivered intent, both the launch intent and any later one through onNewIntent, goes through
 * processIntent to LiveActivityNavigator. Each lifecycle callback tells NavigatorBackStack first
 * and then calls the superclass. The injected PlayerController is shared by volume-key handling
 * and teardown. Closing the screen always opens the home intent first.
 */
package com.dorririx.appComponent.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dorririx.appComponent.util.IntentNavigator
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.activities.FocusFragmentHost
import com.dorririx.core.listeners.NavigatorBackStack
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.base.data.models.BroadCastData
import com.dorririx.platform.live.page.data.dataclass.LiveIntentArg
import com.dorririx.platform.live.page.presentation.navigator.LiveActivityNavigator
import com.truecaller.android.sdk.TruecallerSDK
import fragments.findFragment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope
import player.PlayerController
import web.BaseWebFragment

/**
 * The focus fragment is the BaseWebFragment that the fragment manager finds, and the Koin scope is
 * tied to this activity.
 */
class LiveActivity : BaseActivity(), FocusFragmentHost, AndroidScopeComponent {

  /**
   * Both helpers are built lazily on first use and are given this activity.
   */
  private val navigatorBackStack by lazy { NavigatorBackStack(this) }
  private val liveActivityNavigator by lazy { LiveActivityNavigator(this) }
  /**
   * Released in onDestroy, so it must not be used after the activity is destroyed.
   */
  private val playerController: PlayerController by inject()

  override val scope: Scope by activityScope()

  /**
   * Screen mode 0 and the observers are set up in onCreate before the launch intent is processed.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setScreenMode(0)
    setupObservers()

    lifecycleScope.g { processIntent(intent) }
    WindowCompat.getInsetsController(window, window.decorView).apply {
      e(2)
      a(WindowInsetsCompat.Type.h())
    }
  }

  /**
   * The observer follows this activity's lifecycle, and if getLiveData returns null nothing is
   * observed.
   */
  private fun setupObservers() {
    lifecycleScope.launch {
      // The received value is not used here; the observer only keeps the source active.
      DataBroadcastSource.getLiveData("on_deeplink_received")
          ?.observe(this@LiveActivity, Observer<BroadCastData> { })
    }
  }

  override fun initTag() {
    tag = "LiveActivity"
  }

  override fun supportsFocusFragment() = true

  /**
   * Every intent, null included, is handed to the navigator unchanged.
   */
  fun processIntent(intent: Intent?) {
    super.onNewIntent(intent)
    liveActivityNavigator.handleIntent(intent)
  }

  /**
   * Returns null when no fragment matches the predicate.
   */
  override fun getFocusFragment(): BaseWebFragment? {
    val fragment = supportFragmentManager.findFragment { it is BaseWebFragment }
    return fragment as? BaseWebFragment
  }

  override fun changeScreenMode(mode: Int) {
    setScreenMode(mode)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    processIntent(intent)
  }

  /**
   * The same order, back stack first and then the superclass, holds for pause, resume, start and
   * stop.
   */
  override fun onPause() {
    navigatorBackStack.onPause()
    super.onPause()
  }

  override fun onResume() {
    navigatorBackStack.onResume()
    super.onResume()
  }

  override fun onStart() {
    navigatorBackStack.onStart()
    super.onStart()
  }

  override fun onStop() {
    navigatorBackStack.onStop()
    super.onStop()
  }

  /**
   * Only results with request code 100 go to the Truecaller SDK, and every other result reaches
   * just the superclass.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 100) {
      TruecallerSDK.getInstance().onActivityResultObtained(this, requestCode, resultCode, data)
    }
  }

  /**
   * The home intent is started before finishing with the transition animation turned off, so
   * leaving always lands on home.
   */
  override fun finish() {
    startActivity(IntentNavigator.getHomeIntent(this))
    overridePendingTransition(0, 0)
    super.finish()
  }

  /**
   * The player is released before the superclass teardown.
   */
  override fun onDestroy() {
    playerController.destroy()
    super.onDestroy()
  }

  /**
   * The key is never consumed here, so the superclass result still decides default volume
   * handling.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // Volume-up restores the player to full volume.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      playerController.getVolumeController().setVolume(1.0f)
    }
    return super.onKeyDown(keyCode, event)
  }

  companion object {

    /**
     * Both URLs may be null, and they travel together as one LiveIntentArg under the
     * "live_intent_arg" key.
     */
    fun start(context: Context, url: String?, overlayWebUrl: String?) {
      val intent = Intent(context, LiveActivity::class.java)
      intent.putExtra("live_intent_arg", LiveIntentArg(url, overlayWebUrl))
      context.startActivity(intent)
    }
  }
}
