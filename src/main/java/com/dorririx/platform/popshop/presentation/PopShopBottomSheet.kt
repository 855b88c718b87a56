/*
 * Shows a web page in a bottom sheet that resizes around the soft keyboard and closes the screen
 * once the sheet is hidden. onViewCreated reads the parcelable argument and, only for a non-blank
 * url, calls initSheetAndKeyboard. That creates the keyboard height provider, configures the
 * WebView with cookies and three JavaScript bridges, sets up the BottomSheetBehavior, and then
 * starts keyboard tracking. Keyboard height changes adjust the web view's bottom margin and the
 * sheet's height, while onStop and onStart close and restart the provider. Bridge close or back, a
 * "dismiss-webview" URL and a back press with no web history all set the sheet to hidden, and the
 * state callback turns that into closeScreen.
 */
package com.dorririx.platform.popshop.presentation

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.jsbridge.JsBridgeFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setHeight
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.KeyboardHeightListener
import com.dorririx.common.utils.KeyboardHeightProvider
import com.dorririx.common.utils.ScreenUtils
import com.dorririx.libBaseUi.LockableBottomSheetBehavior
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.live.page.domain.LiveLoggerImp
import com.dorririx.platform.live.profile.presentation.fragment.LiveProfileListener
import com.dorririx.platform.popshop.domain.model.PopShopBottomSheetArgument
import com.dorririx.platform.view.ObservableWebView
import com.dorririx.platform.web.WebFragmentInterface
import com.dorririx.platform.web.bridge.AuthenticationBridge
import com.dorririx.platform.web.bridge.LiveStoryListener
import com.dorririx.platform.web.bridge.NavBridgeCallback
import api.ApiConfig
import databinding.PopShopBottomSheetBinding
import java.lang.ref.WeakReference
import jsbridge.PopShopBridgeType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import activity.ActivityResolver

/**
 * PopShopBottomSheet is a bottom sheet that hosts a popshop WebView overlay.
 *
 * It handles:
 * - Dynamic collapsed/expanded height calculation (accounting for keyboard visibility)
 * - WebView configuration, cookie sync, and JavaScript bridges (NavBridge, AuthenticationBridge)
 * - Swipe-to-dismiss and programmatic hide via BottomSheetBehavior
 */
class PopShopBottomSheet : WebFragmentInterface(),
    KeyboardHeightListener,
    LiveProfileListener,
    FollowListener,
    KoinComponent {

    /**
     * Lazy so that requireContext runs only when the fragment is attached; the first read is in
     * initSheetAndKeyboard.
     */
    private val liveLogger: LiveLoggerImp by lazy {
        LiveLoggerImp(requireContext(), lifecycleScope)
    }

    /**
     * Both heights are computed once, on first read, from the fractions 0.80 and 0.95 passed to
     * DisplayUtils.screenHeightFraction.
     */
    private val bsHeight: Int by lazy { DisplayUtils.screenHeightFraction(0.80f) }
    private val bsHeightWithKB: Int by lazy { DisplayUtils.screenHeightFraction(0.95f) }

    // DI

    private val popShopService by inject<JsBridgeFactory>()

    companion object

    /**
     * Assigned in setupBottomSheet, so calling hideSheet or handleBackPress before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    private lateinit var binding: PopShopBottomSheetBinding
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    /**
     * These fields are filled in onViewCreated only when the argument carries a non-blank url.
     */
    private var argument: PopShopBottomSheetArgument? = null
    private var isBuyNow = false
    private var isSheetDraggable = false
    private var initialUrl: String? = null
    private var sourceType: String? = null
    private var sourceId: String? = null
    /**
     * Last keyboard height handled, so a repeated callback with the same height is ignored.
     */
    private var lastBottomMargin = 0
    /**
     * True only between onStop closing the provider and onStart restarting it.
     */
    private var isKeyboardProviderClosed = false

    // Computed properties

    private val collapsedHeight: Int
        get() = bsHeight

    private val expandedHeightWithKeyboard: Int
        get() = bsHeightWithKB

    private val navigationBarHeight: Int
        get() = ScreenUtils.getNavigationBarHeight(context)

    // Setup

    private fun setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetLayout).apply {
            // The sheet opens expanded, and reaching STATE_HIDDEN by any path, whether swipe or
            // hideSheet, ends the screen through closeScreen.
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        closeScreen()
                    }
                }
            })
        }
        // The sheet starts at the collapsed height; onKeyboardHeightChanged later switches between
        // this height and the keyboard height.
        binding.bottomSheetLayout.setHeight(collapsedHeight)
    }

    private fun initSheetAndKeyboard() {
        val activity = context?.let { ActivityResolver.getActivity(it) }

        // The activity is null when the fragment has no context, and it is passed on as is.
        keyboardHeightProvider = KeyboardHeightProvider(activity, this)
        // The scroll callback set here reads bottomSheetBehavior, which setupBottomSheet assigns
        // right after. Keyboard tracking starts last, once both views are ready.
        setupWebView()
        setupBottomSheet()

        liveLogger.logOverlayPopStore(
            streamType = sourceType,
            streamId = sourceId
        )

        keyboardHeightProvider.start()
    }

    private fun setupWebView() {
        var webView = binding.webView
        webView.webViewClient = PopShopWebViewClient()
        // Passing true also clears disk-cached files, so each open fetches the page fresh.
        webView.clearCache(true)
        configureWebView(webView)

        // Cookies are written before loadUrl below, so the first request already carries the
        // buy-now values.
        syncSessionCookies(webView.context)
        val popShopServiceApi = popShopService.create(PopShopBridgeType)

        addJavascriptBridge(
            webView,
            popShopServiceApi,
            popShopServiceApi.name,
        )
        // The listener holds the callback through a WeakReference rather than a strong one.
        val listener = LiveStoryListener(webView, WeakReference(navBridgeCallback))
        addJavascriptBridge(
            webView,
            listener,
            "navBridge",
        )
        addJavascriptBridge(
            webView,
            AuthenticationBridge(requireActivity(), webView),
            "authenticationBridge",
        )
        // Never null here, because initSheetAndKeyboard runs only after initialUrl is set from a
        // non-blank url.
        initialUrl?.let { webView.loadUrl(it) }
        f@ webView.setOnScrollChangedCallback(object : ObservableWebView.OnScrollChangedCallback {
            override fun onScrolled(x: Int, y: Int, oldX: Int, oldY: Int) {
                // Lock the sheet while the page is scrolled away from the top
                if (bottomSheetBehavior is LockableBottomSheetBehavior) {
                    (bottomSheetBehavior as LockableBottomSheetBehavior<ConstraintLayout>).setLocked(
                        y > 0
                    )
                }
            }
        })

    }

    /**
     * Both close and back from the page hide the whole sheet instead of going back in web history.
     */
    private val navBridgeCallback: NavBridgeCallback by lazy {
        object : NavBridgeCallback {
            override fun onClose() {
                hideSheet()
            }

            override fun onBack() {
                hideSheet()
            }
        }
    }

    //Web view client

    private inner class PopShopWebViewClient : WebViewClient() {
        override fun onPageStarted(
            view: WebView?,
            url: String,
            favicon: Bitmap?,
        ) {
            super.onPageStarted(view, url, favicon)
            CookieManager.getInstance().setAcceptCookie(true)

            // Progress is shown and the URL is checked only when the started URL is the one the
            // web view reports as current.
            if (binding.webView.url == url) {
                showProgress()
                handleUrl(url)
            }

        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?,
        ): Boolean {
            // The base result is discarded. Returning true from handleUrl stops the WebView from
            // loading the URL, and null URLs always load.
            super.shouldOverrideUrlLoading(view, url)
            if (url == null) {
                return false
            }
            return handleUrl(url)
        }



        override fun onPageFinished(
            view: WebView?,
            url: String
        ) {
            super.onPageFinished(view, url)
            // The result is ignored here; the finished page is still checked for dismissal or
            // routing before progress is hidden.
            handleUrl(url)

                hideProgress()

        }

        private fun handleUrl(url: String): Boolean {

            // The marker can appear anywhere in the URL, path or query; the URL is consumed and
            // the sheet hides.
            if (url.contains("dismiss-webview")) {
                hideSheet()
                return true
            }

            // The external handler is tried only when the internal one returns false; false from
            // both lets the WebView load the URL.
            return this@PopShopBottomSheet.handleInternalUrl(url)
                    || this@PopShopBottomSheet.handleExternalUrl(url)
        }
    }


    fun hideSheet() {
        // This does not close anything directly; the state callback calls closeScreen once the
        // hidden state is reached.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }
    // Overrides

    override fun syncSessionCookies(context: Context) {
        super.syncSessionCookies(context)
        val cookieUrl = ApiConfig.BASE_URL
        val cookieManager = CookieManager.getInstance()
        // The values are interpolated as is, so a null field is written as the literal text, for
        // example "buyNowVariantId=null".
        if (isBuyNow) {
            cookieManager.setCookie(cookieUrl, "isBuyNow=${argument?.isBuyNow}")
            cookieManager.setCookie(cookieUrl, "buyNowVariantId=${argument?.variantId}")
            cookieManager.setCookie(cookieUrl, "buyNowVariantQuantity=${argument?.variantQuantity}")
        }
    }

    override fun updateScrollIndicator(isShowScrollIndicator: Boolean) {}
    override fun isDraggable(): Boolean = isSheetDraggable
    override fun isOverlay(): Boolean = true

    /**
     * While the sheet is visible, this goes back in web history if possible, otherwise it hides
     * the sheet, and returns false. It returns true only when the sheet is already hidden.
     */
    override fun handleBackPress(): Boolean {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            if (binding.webView.canGoBack()) binding.webView.goBack() else hideSheet()
            return false
        }
        return true
    }

    // KeyboardHeightListener

    override fun onKeyboardHeightChanged(height: Int, sessionId: Int) {
        if (lastBottomMargin == height) return
        lastBottomMargin = height

        val wv = binding.webView
        // The params object is changed in place. For example, with a keyboard of 900 px and a
        // navigation bar of 120 px, the margin becomes 780 and the sheet takes the 0.95 height. A
        // height of 0 gives margin 0 and the 0.80 height.
        val params = (wv.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomMargin = height
            if (height > 0) {
                bottomMargin -= navigationBarHeight
            }
        }

        val targetHeight = if (height > 0) expandedHeightWithKeyboard else collapsedHeight

        // Both updates are posted to the views' message queues rather than applied inside the
        // keyboard callback. Reassigning layoutParams makes the changed margin take effect.
        wv.post { applyLayoutParams(wv, params) }
        binding.bottomSheetLayout.post { applyBottomPadding(binding.bottomSheetLayout, targetHeight) }
    }

    private fun applyLayoutParams(
        webView: ObservableWebView,
        layoutParams: ConstraintLayout.LayoutParams
    ) {
        webView.layoutParams = layoutParams
    }

    private fun applyBottomPadding(layout: ConstraintLayout, padding: Int) {
        // The value sets the sheet's height, not its padding.
        layout.setHeight(padding)
    }

    // Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PopShopBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The provider exists only when initSheetAndKeyboard ran, and it restarts only if onStop
        // closed it.
        if (isKeyboardProviderClosed && ::keyboardHeightProvider.isInitialized) {
            keyboardHeightProvider.start()
            isKeyboardProviderClosed = false
        }
    }

    override fun onStop() {
        if (::keyboardHeightProvider.isInitialized) {
            keyboardHeightProvider.close()
            isKeyboardProviderClosed = true
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        argument = arguments?.getParcelable("pop_shop_arg")
        // takeUnless turns a blank url into null, and a null url stays null. So a missing
        // argument, a null url or a blank url falls through to onBackPressed. Only a non-blank url
        // stores the fields and builds the sheet.
        argument?.url.takeUnless { it?.isBlank() == true }?.let {
            initialUrl = argument?.url
            sourceType = argument?.streamId
            sourceId = argument?.channelId
            isBuyNow = argument?.isBuyNow.orFalse()
            initSheetAndKeyboard()
        } ?: run {
            activity?.onBackPressed()
        }
    }


    private fun showProgress() {
        binding.progressBar.w()
        binding.progressBar.show()
    }

    private fun hideProgress() {
        binding.progressBar.v()
        binding.progressBar.hide()
    }
}
