/*
 * Shows a floating live HLS video tile that the user can drag around the screen and tap to follow
 * a deeplink. Arguments arrive as a parcelable in the bundle, are read in onCreate, and then drive
 * player setup, container sizing and analytics parameters in onViewCreated. The player is released
 * in onPause and set up again in onResume, so playback only runs while the fragment is resumed. A
 * 20-second job notifies the listener unless onStop cancels it first. A keyboard watcher moves the
 * tile above the keyboard and back again, keeping the tile's pre-keyboard y in a shared field.
 */
package com.dorririx.homeImpl.shop

import analytics.core.EventDao
import android.app.Activity
import android.content.Context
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
import androidx.media3.common.Player
import binding.EngagementScope
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.analytics.SessionEventHelper
import com.dorririx.platform.base.extentions.setSafeOnClickListener
import com.dorririx.common.utils.KeyboardPopupWindow
import com.dorririx.common.utils.ViewportListener
import com.dorririx.common.utils.DisplayUtils.dpToPxCeil
import com.dorririx.core.util.DeeplinkRouter
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.model.HlsVideoFragmentArgs
import com.dorririx.libBaseUi.BaseFragment
import org.koin.androidx.scope.fragmentScope
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lifecycle.FragmentCallback as FragmentInteractionListener
import app.navigation3.NavigationCallback
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import resource.ResourceProvider
import activity.ActivityResolver
import kotlin.math.max
import kotlin.math.min

class HlsVideoFragment : BaseFragment(), AndroidScopeComponent {

    private lateinit var binding: EngagementScope
    private lateinit var hlsSurface: HlsPlayer

    /**
     * Koin scope tied to this fragment's lifecycle, exposed through AndroidScopeComponent.
     */
    private val scopeDelegate = fragmentScope()
    override val scope: org.koin.core.scope.Scope by scopeDelegate

    private val analyticsManager: EventDao by lazy {
        HomeComponentHolder.componentFactory!!.invoke().eventDao
    }

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.resourceProvider()
    }
    private lateinit var sessionEvent: SessionEventHelper

    private val edgeMargin = dpToPxCeil(4f)

    /**
     * Needs an Activity, so it is created lazily on first use in onResume, when the fragment is
     * attached. The listener ignores repeated heights so the tile is not animated again for the
     * same value.
     */
    private val keyboardHeightProvider by lazy {
        KeyboardPopupWindow(context?.let { ActivityResolver.findActivity(it) } as? Activity, object : ViewportListener {
            private var lastHeight: Int = -1
            override fun onViewportChanged(height: Int, orientation: Int) {
                if (lastHeight == height) return
                else lastHeight = height
                //height will be 0 when keyboard disappears
                adjustForKeyboard(keyboardOpen = height != 0, keyboardHeight = height)
            }
        })
    }

    private var args: HlsVideoFragmentArgs? = null
    private var listener: FragmentInteractionListener? = null

    private var dismissJob: Job? = null

    /**
     * Despite its name, this holds the tile's y from before the keyboard pushed it up. It is null
     * when no shift is active.
     */
    private var aspectRatio: Float? = null

    /**
     * Drags the view and keeps it inside the container. Horizontally it stays within edgeMargin of
     * each edge. Vertically it stays below the status bar and edgeMargin above the bottom. A
     * gesture that barely moves counts as a tap.
     */
    private fun createDragListener(container: View): View.OnTouchListener {
        return object : View.OnTouchListener {
            private var offsetX = 0f
            private var offsetY = 0f
            private var downRawX = 0f
            private var downRawY = 0f
            private val touchSlop = 10

            private fun isClick(
                startX: Float,
                endX: Float,
                startY: Float,
                endY: Float,
            ): Boolean {
                val diffX = kotlin.math.abs(startX - endX)
                val diffY = kotlin.math.abs(startY - endY)
                // A tap means both axes moved 10px or less. For example, a press at (100,200)
                // released at (106,195) differs by 6 and 5, so it is a click.
                return !(diffX > touchSlop || diffY > touchSlop)
            }

            override fun onTouch(
                view: View,
                event: MotionEvent?,
            ): Boolean {
                if (event == null) return false
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Storing the offset between the view and the finger keeps the grab point
                        // under the finger, because the view is later placed at rawX + offsetX.
                        offsetX = view.x - event.rawX
                        offsetY = view.y - event.rawY
                        downRawX = event.rawX
                        downRawY = event.rawY
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val minX = edgeMargin.toFloat()
                        val maxX = container.width - view.width - edgeMargin
                        val minY = getStatusBarHeight().toFloat()
                        val maxY = container.height - view.height - edgeMargin
                        // Example: with a container width of 1080, a view width of 400 and a 12px
                        // margin, maxX is 668, so a finger that would put the view at 900 stops it
                        // at 668.
                        val newX = min(max(minX, event.rawX + offsetX), maxX.toFloat())
                        val newY = min(max(minY, event.rawY + offsetY), maxY.toFloat())
                        view.x = newX
                        view.y = newY
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (isClick(downRawX, event.rawX, downRawY, event.rawY)) {
                            onTap()
                        }
                        return true
                    }
                }
                return false
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the callback takes precedence over the activity. If
        // neither does, listener stays null and all listener calls are skipped.
        if (parentFragment is FragmentInteractionListener) {
            listener = parentFragment as FragmentInteractionListener
        } else if (activity is FragmentInteractionListener) {
            listener = activity as FragmentInteractionListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            args = getParcelable<Parcelable>("args") as? HlsVideoFragmentArgs
        }
    }

    /**
     * Parses "WxH" into H/W. For example, "16x9" gives 0.5625. Malformed parts, anything other
     * than two parts, or a zero width yield null, and the container then keeps its layout height.
     */
    private fun parseAspectRatio(): Float? {
        var ratio: Float? = null
        args?.aspectRatio?.let { aspectRatio ->
            val data = aspectRatio.split("x")
            if (data.size == 2) {
                val width = data[0].toIntOrNull() ?: return@let
                val height = data[1].toIntOrNull() ?: return@let
                if (width == 0) return@let
                ratio = height.toFloat() / width
            }
        }
        return ratio
    }

    private fun createPlayerListener(): HlsSurfaceListener {
        return object : HlsSurfaceListener {}
    }

    private fun createOutlineProvider(radius: Float): ViewOutlineProvider {
        return object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (view == null || outline == null) return
                // Rounded rectangle matching the view's current size. Paired with clipToOutline,
                // it clips the video surface to rounded corners.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = EngagementScope.inflate(inflater, container, false)
        return binding.root
    }

    private fun addAnalyticsParams() {
        // Must run after sessionEvent is created in onViewCreated. Each argument is only added
        // when it is non-null.
        sessionEvent.enter("deal_tile")
        sessionEvent.params?.apply {
            args?.productId?.let { put("product_id", it) }
            args?.id?.let { put("pip_id", it) }
            args?.url?.let { put("play_url", it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sessionEvent = SessionEventHelper(
            name = "live_pip",
            action = "stream",
            pageContext = "live",
            analyticsManager = analyticsManager,
        )

        // The player is only created when args are present. onPause and onResume use hlsSurface
        // without checking.
        args?.let { args ->
            hlsSurface = HlsPlayer(
                args.url,
                args.uid,
                null,
                createPlayerListener(),
                null,
                null,
                binding.playerView,
                isLive = true,
            )
            with(binding.playerView) {
                outlineProvider = createOutlineProvider(dpToPxCeil(4f).toFloat())
                clipToOutline = true
            }
        }

        with(binding.liveTag) {
            val bg = GradientDrawable()
            bg.setColor(resourceProvider.getColor(R.color.live_tag_red_bg))
            bg.cornerRadius = dpToPxCeil(3f).toFloat()
            background = bg
        }

        with(binding.dragContainer) {
            val bg = GradientDrawable()
            bg.setColor(0xFF000000.toInt())
            bg.cornerRadius = dpToPxCeil(4f).toFloat()
            background = bg
        }

        // SRC_IN tints the spinner solid white while keeping its shape.
        binding.loadingView.indeterminateDrawable.setColorFilter(
            0xFFFFFFFF.toInt(),
            android.graphics.PorterDuff.Mode.SRC_IN,
        )

        binding.crossIcon.setSafeOnClickListener {
            listener?.onFragmentAttached(this)
            trackEvent("cross_click")
        }

        //Setting container size
        parseAspectRatio()?.run {
            val layoutParams = binding.dragContainer.layoutParams
            // Height is derived from the layout width. For example, a width of 320 with a ratio of
            // 0.5625 gives 180.
            layoutParams.height = (layoutParams.width * this).toInt()
        }

        binding.dragContainer.setOnTouchListener(createDragListener(view))
        // Launched in the view lifecycle scope, so destroying the view cancels it, and onStop
        // cancels it explicitly. If it runs for 20 s uninterrupted, the listener is notified and
        // the session exits with the timeout source.
        dismissJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(20000)
            listener?.onFragmentAttached(this@HlsVideoFragment)
            trackEvent("auto_dismiss_timed_out_initially")
        }
        view.keepScreenOn = true

        addAnalyticsParams()
    }

    /**
     * On close, the tile is animated back to the saved y and the saved value is cleared. On open,
     * the tile moves only if its bottom would fall below the visible limit. Heights of 1000 or
     * more are ignored.
     */
    fun adjustForKeyboard(
        keyboardOpen: Boolean,
        keyboardHeight: Int?,
    ) {
        val parent = view ?: return
        if (!keyboardOpen) { // keyboardOpen == false -> keyboard is closed so return back to original position
            aspectRatio?.let {
                binding.dragContainer.animate().y(it).setDuration(100).start()
            }
            aspectRatio = null
            return
        }
        if (keyboardHeight == null || keyboardHeight >= 1000) return
        val containerVisibleStart = binding.dragContainer.y + binding.dragContainer.height
        // Example: with a parent height of 2000, 56dp as 147px and a keyboard of 800, the limit is
        // 1347. A tile at y 1200 with height 300 ends at 1500, so it moves to 1347 - 300 - 11 =
        // 1036 if 4dp is 11px.
        val containerEnd = parent.height + dpToPxCeil(56f) - keyboardHeight
        if (containerVisibleStart > containerEnd) {
            // Only the first shift saves y, so later height changes while the keyboard is open
            // still return the tile to its original spot.
            if (aspectRatio == null) aspectRatio = binding.dragContainer.y
            // If the container is hidden by the keyboard, adjust its position
            binding.dragContainer.animate().y((containerEnd - binding.dragContainer.height - dpToPxCeil(4f)).toFloat())
                .setDuration(100).start()
        }
    }

    override fun onPause() {
        // Releasing here, and rebuilding in onResume, keeps the stream and the keyboard watcher
        // from running while the fragment is not in the foreground.
        hlsSurface.release()
        keyboardHeightProvider.release()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        hlsSurface.setup(args?.url, args?.uid, null, true)
        // If the player instance is not a media3 Player, the cast yields null and the view is left
        // without a player.
        binding.playerView.player = hlsSurface.playerInstance() as? Player
        keyboardHeightProvider.showAndWatchLayout()
    }

    private fun onTap() {
        // A tap does nothing when no redirect deeplink is provided. Otherwise the exit is tracked
        // with "tap" before routing.
        args?.redirectDeeplink?.run {
            trackEvent("tap")
            val notificationHandler: NavigationCallback by lazy { DeeplinkRouter.getInstance() }
            notificationHandler.handleDeepLink(requireContext(), this, null)
        }
    }

    fun trackEvent(source: String?) {
        // Each call ends the session event with the given source. Null is used when the view is
        // torn down without a specific trigger.
        sessionEvent.exit(source)
    }

    override fun onDestroyView() {
        trackEvent(null)
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        dismissJob?.cancel()
    }

    companion object {

        fun newInstance(args: HlsVideoFragmentArgs): HlsVideoFragment {
            return HlsVideoFragment().apply {
                // The "args" key must match the key read in onCreate.
                arguments = Bundle().apply {
                    putParcelable("args", args)
                }
            }
        }
    }
}
