/*
 * Shows a small floating HLS video tile that plays a stream, can be dragged inside its parent,
 * moves above the soft keyboard and closes itself. Arguments travel through the bundle from
 * newInstance and are read in onCreate. onViewCreated builds the HlsSurface, styles the views,
 * installs the drag listener, starts a 20-second dismiss timer and prepares the player session.
 * onResume attaches the surface and starts keyboard tracking, and onPause undoes both. Dismissal
 * always goes through the FragmentInteractionListener found in onAttach, from the cross icon, the
 * timer or a stream error.
 */
package com.dorririx.platform.hls.presentation.fragments

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.analytics.SessionEventHelper
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setOnClickDebouncedListener
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.KeyboardHeightProvider
import com.dorririx.common.utils.KeyboardHeightListener
import com.dorririx.libBaseUi.koin.fragmentScope
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.hls.data.HlsVideoFragmentArgs
import com.dorririx.platform.live.page.presentation.liveviews.HlsSurface
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsPlaybackListener
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamError
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import analytics.AnalyticsManager
import interaction.FragmentInteractionListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import resource.ResourceProvider
import com.dorririx.homeImpl.notification.NotificationHandler
import com.dorririx.libBaseUi.BaseFragment
import player.FilterChipView
import player.PlayerController
import player.releasePlayer
import activity.ActivityResolver
import databinding.HlsVideoFragmentBinding
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class HlsVideoFragment : BaseFragment(), AndroidScopeComponent {

  private lateinit var binding: HlsVideoFragmentBinding
  /**
   * Stays null when the bundle lacks "args" or holds another type, and then no HlsSurface is
   * built.
   */
  private var args: HlsVideoFragmentArgs? = null
  private var listener: FragmentInteractionListener? = null
  /**
   * The 20-second dismiss timer, cancelled by onStop and by hideLoader.
   */
  private var autoDismissJob: Job? = null
  private lateinit var sessionEventHelper: SessionEventHelper
  /**
   * The dragView's Y before the keyboard pushed it up; null means the tile is not displaced.
   */
  private var savedY: Float? = null
  private lateinit var hlsSurface: HlsSurface

  /**
   * Supplies the Koin scope that get() uses to resolve playerController.
   */
  override val scope: Scope by fragmentScope()
  private val playerController: PlayerController by lazy { get() }
  private val analyticsTracker: AnalyticsManager by lazy {
    // The !! throws on first use if componentFlow is unset.
    PlatformComponentHolder.componentFlow!!.invoke().analyticsManager()
  }
  val resourceProvider: ResourceProvider by lazy {
    ResourceProviderComponentHolder.instance.component().resourceProvider()
  }

  companion object {
    fun newInstance(args: HlsVideoFragmentArgs): HlsVideoFragment {
      return HlsVideoFragment().apply {
        arguments = Bundle().apply {
          putParcelable("args", args)
        }
      }
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    when {
      // The parent fragment is checked first, so it wins when both implement the interface; with
      // neither, listener stays null and dismiss requests do nothing.
      parentFragment is FragmentInteractionListener -> listener = parentFragment as FragmentInteractionListener
      activity is FragmentInteractionListener -> listener = activity as FragmentInteractionListener
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      args = it.getParcelable<Parcelable>("args") as? HlsVideoFragmentArgs
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = HlsVideoFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    // Releases the session before logging a null action and before the base teardown.
    playerController.playerSession().releasePlayer()
    trackEvent(null)
    super.onDestroyView()
  }

  override fun onPause() {
    // Mirrors onResume; both use hlsSurface, which onViewCreated assigns only when args is
    // non-null.
    hlsSurface.detach()
    keyboardHeightProvider.stop()
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    hlsSurface.attachSession(playerController.playerSession())
    keyboardHeightProvider.start()
  }

  override fun onStop() {
    super.onStop()
    // The timer is not restarted later, so after onStop the tile no longer closes on its own.
    autoDismissJob?.cancel()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    sessionEventHelper = SessionEventHelper("live_pip", "stream", "live", analyticsTracker)
    args?.let {
      val fragmentUrl = it.url
      val uid = it.uid
      hlsSurface = HlsSurface(fragmentUrl, uid, null, createHlsListener(), null, null, binding.playerView, true)

      // A 4dp rounded outline with clipToOutline clips the video corners.
      binding.playerView.outlineProvider = createRoundOutline(DimensionUtils.dpToPx(4).toFloat())
      binding.playerView.clipToOutline = true
    }

    // UI setup
    binding.liveTag.background = GradientDrawable().apply {
      setColor(resourceProvider.getColor(R.color.live_tag_red_bg))
      cornerRadius = DimensionUtils.dpToPx(3).toFloat()
    }
    binding.dragView.background = GradientDrawable().apply {
      setColor(Color.BLACK)
      cornerRadius = DimensionUtils.dpToPx(4).toFloat()
    }

    binding.liveLoader.indeterminateDrawable.setColorFilter(
      Color.WHITE,
      PorterDuff.Mode.SRC_IN
    )

   binding.crossIcon.setOnClickDebouncedListener {
      listener?.onDismissRequested(this)
      trackEvent("cross_click")
    }

    // The height follows width times h/w. For example, "16x9" gives 0.5625, so a width of 320
    // gives a height of 180.
    parseAspectRatio()?.let { ratio ->
      binding.dragView.layoutParams.apply {
        height = (width * ratio).toInt()
      }
    }

    binding.dragView.setOnTouchListener(createDragListener(view))

    // Auto dismiss after 20 seconds
     autoDismissJob = viewLifecycleOwner.lifecycleScope.launch {
      delay(20_000)
      listener?.onDismissRequested(this@HlsVideoFragment)
      trackEvent("auto_dismiss_timed_out_initially")
    }

    view.keepScreenOn = true
    trackDealTile()

    playerController.playerSession().prepare(args?.url, FilterChipView(), false)

  }

  private fun trackDealTile() {
    sessionEventHelper.setSource("deal_tile")
    // When extras() returns null, no ids are attached to later events.
    sessionEventHelper.extras()?.let {
      it["product_id"] = args?.productId
      it["pip_id"] = args?.id
      it["play_url"] = args?.url
    }
  }

  fun trackEvent(name: String?) {
    sessionEventHelper.logAction(name)
  }

  /**
   * Parses "WxH" into h/w. "9x16" gives about 1.78. "0x5", "16:9" or non-numeric parts give null.
   */
  private fun parseAspectRatio(): Float? {
    val ratio = args?.aspectRatio ?: return null
    val parts = ratio.split("x")
    if (parts.size != 2) return null
    val w = parts[0].toIntOrNull() ?: return null
    val h = parts[1].toIntOrNull() ?: return null
    return if (w != 0) h.toFloat() / w.toFloat() else null
  }

  private val keyboardHeightProvider: KeyboardHeightProvider by lazy {
    KeyboardHeightProvider(
      context?.let { ActivityResolver.findActivity(it) } as? Activity,
      object : KeyboardHeightListener {
        // Starting at -1 lets the first report through. Repeated heights are dropped, and a height
        // of 0 means the keyboard closed.
        private var lastHeight = -1
        override fun onKeyboardHeightChanged(heightOfKeyboard: Int, keyboardOrientation: Int) {
          if (lastHeight == heightOfKeyboard) return
          lastHeight = heightOfKeyboard
          onKeyboardVisibilityChanged(heightOfKeyboard != 0, heightOfKeyboard)
        }
      }
    )
  }

  fun onKeyboardVisibilityChanged(isOpen: Boolean, keyboardHeight: Int?) {

    // Reports that arrive without a view are ignored.
    val root = view ?: return
    if (!isOpen) {
      // Restore original Y when keyboard closes
      savedY?.let {
        binding.dragView.animate().y(it).setDuration(100).start()
      }
      savedY = null
      return
    } else {
      // Heights of 1000px or more are ignored.
      if (keyboardHeight == null || keyboardHeight >= 1000) {
        return
      }
    }

    val dragView = binding.dragView
    // The visible bottom is the root height plus 56dp minus the keyboard. For root 1800, 56dp =
    // 168px and keyboard 800, this gives 1168. A tile at y 1000 with height 300 ends at 1300, so
    // it moves to 1168 - 300 - 12 = 856.
    val screenHeight = root.height + DimensionUtils.dpToPx(56) - keyboardHeight


    val dragBottom = dragView.y + dragView.height

    if (dragBottom > screenHeight) {
      // Save original Y only once
      if (savedY == null) {
        // Saving only once keeps the pre-keyboard position across repeated raises.
        savedY = dragView.y
      }

      val newY = screenHeight - dragView.height - DimensionUtils.dpToPx(4)
      dragView.animate().y(newY.toFloat()).setDuration(100).start()
    }
  }

  /**
   * Moves the tile with the finger, keeps it inside its parent, and treats a release within 10px
   * of the press as a tap.
   */
  private fun createDragListener(view: View): View.OnTouchListener {
    return object : View.OnTouchListener {
      private val parentView = view
      private var dx = 0f
      private var dy = 0f
      private var downX = 0f
      private var downY = 0f
      private val tapSlop = 10
      private val snapMarginPx = dragMargin

      private fun isTap(downX: Float, upX: Float, downY: Float, upY: Float): Boolean {
        val deltaX = abs(downX - upX)
        val deltaY = abs(downY - upY)
        return deltaX <= tapSlop && deltaY <= tapSlop
      }

      override fun onTouch(v: View, event: MotionEvent?): Boolean {
        if (event == null) return false
        when (event.action) {
          MotionEvent.ACTION_DOWN -> {
            // Stores the offset between the view and the finger, so the tile keeps its grip point
            // while moving.
            dx = v.x - event.rawX
            dy = v.y - event.rawY
            downX = event.rawX
            downY = event.rawY
            return true
          }

          MotionEvent.ACTION_MOVE -> {
            val minX = snapMarginPx.toFloat()
            val maxX = (parentView.width - v.width - snapMarginPx).toFloat()
            // The lower Y bound comes from topInset() rather than the margin.
            val minY = topInset()
            val maxY = (parentView.height - v.height - snapMarginPx).toFloat()

            // Clamping with min after max means that when the parent is narrower than the view
            // plus margins, maxX wins.
            val newX = min(max(minX, event.rawX + dx), maxX)
            val newY = min(max(minY, event.rawY + dy), maxY)

            v.x = newX
            v.y = newY
            return true
          }

          MotionEvent.ACTION_UP -> {
            // Both axes must move 10px or less between press and release.
            if (isTap(downX, event.rawX, downY, event.rawY)) {
              // Tap: call click callback
              onTap()
            }
            return true
          }
        }
        // Other actions, such as cancel, are left unhandled.
        return false
      }
    }
  }

  /**
   * Property initializers run at construction, so this value is set before onViewCreated calls
   * createDragListener.
   */
  private val dragMargin = DimensionUtils.dpToPx(4)

  private fun createRoundOutline(radius: Float): ViewOutlineProvider {
    return object : ViewOutlineProvider() {
      override fun getOutline(view: View?, outline: Outline?) {
        if (view != null && outline != null) {
          // Uses the view's current size, so the outline follows resizes.
          outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
      }
    }
  }

  private fun createHlsListener(): HlsPlaybackListener {
    return object : HlsPlaybackListener {
      override fun onStreamStateChanged(hostStreamState: HostStreamState, index: Int) {
        // Only HostStreamError closes the tile, and every other state shows the loader.
        if (hostStreamState == HostStreamError) {
          listener?.onDismissRequested(this@HlsVideoFragment)
          trackEvent("auto_dismiss_reason_error")
        } else {
          binding.liveLoader.show()
        }
      }

      override fun onPlaybackError(index: Int, errorMessage: String?) {
        // Hides the loader and also cancels the dismiss timer.
        this@HlsVideoFragment.hideLoader()
      }

      override fun onProgress(value: Float) {
        // no-op
      }
    }
  }

  private fun hideLoader() {
    autoDismissJob?.cancel()
    binding.liveLoader.hide()
  }

  private fun onTap() {
    // Taps do nothing and are not tracked when redirectDeeplink is null.
    args?.redirectDeeplink?.let { deeplink ->
      trackEvent("tap")
      val notificationHandler: NotificationHandler by lazy {
        // Resolved on first use in the next line, and the !! throws if componentFlow is unset.
        PlatformComponentHolder.componentFlow!!.invoke().notificationHandler()
      }
      notificationHandler.handleDeeplink(context, deeplink, null)
    }
  }

}
