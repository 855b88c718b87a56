/*
 * Hosts a shop web page in a WebView, with native hooks for navigation, keyboard insets,
 * analytics, file picking and an optional picture-in-picture video. onCreate reads the argument
 * and resolves the start URL, onCreateView inflates the binding, and onViewCreated configures the
 * WebView, attaches the JavaScript bridges, loads the URL, and starts the picture-in-picture
 * player and the guest-login listener. NavWebViewClient decides which links leave the page and
 * when the error screen shows. FileChooserChromeClient keeps the page's file callback until the
 * launcher registered on the fragment returns the picked files. Analytics sessions start in
 * onResume and get a leave source in onPause and on tab changes.
 */
package com.dorririx.homeImpl.shop

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.fragment.InputMethodUtils
import app.gating.LiveFeatureGates
import app.deeplink2.DeeplinkParser
import app.jsbridge.JsBridgeFactory
import app.jsbridge2.JsBridgeTypeNone
import analytics.Logger
import cache.keys.DomainConfig
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.analytics.TrackedSessionHelper
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.models.ShopBaseFragmentArgument
import com.dorririx.common.utils.DeeplinkingUtils
import com.dorririx.common.utils.FragmentHeightResolver
import com.dorririx.common.utils.KeyboardPopupWindow
import com.dorririx.common.utils.ToastUtils
import com.dorririx.common.utils.ViewportListener
import com.dorririx.common.viewmodel.ComponentEvent
import com.dorririx.common.viewmodel.ComponentLifecycleVM
import com.dorririx.common.viewmodel.ComponentType
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.util.DeeplinkRouter
import com.dorririx.homeImpl.model.GuestLoginBroadcastData
import com.dorririx.homeImpl.model.HlsVideoFragmentArgs
import com.dorririx.homeImpl.shop.model.CommerceWebFragmentArgument
import com.dorririx.libcoponaapi.ui.fragment.ShopBaseFragment
import databinding.CommerceWebBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lifecycle.FragmentCallback
import navigation.NavCallback
import activity.ActivityResolver
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.ref.WeakReference

/**
 * WebView host fragment for the commerce (shop) feature.
 *
 * Web clients are inner classes:
 * - [NavWebViewClient]     — URL routing, dismiss/overlay links, load errors, swipe-refresh state
 * - [FileChooserChromeClient] — file picker + progress bar
 */
class CommerceWebFragment : ShopBaseFragment(),
    ViewportListener,
    FragmentCallback,
    KoinComponent {

    /**
     * Assigned in onCreateView, so every lifecycle method after it can use it; any earlier access
     * throws.
     */
    private lateinit var binding: CommerceWebBinding

    private val webBridge: JsBridgeFactory by inject()
    val navigator by lazy { UrlIntentHandler() }
    /**
     * Scoped to the activity, so other components of the same activity see the CREATED and
     * DESTROYED events sent from onCreate and onDestroy.
     */
    private val lifecycleVm: ComponentLifecycleVM by activityViewModels()
    private val networkConnectionManager by lazy {
        // Resolved on first use, which is the first load error; the !! throws if the home
        // component factory is not set by then.
        HomeComponentHolder.componentFactory!!.invoke().connectionManager
    }
    val notificationHandler: DeeplinkRouter by lazy { DeeplinkRouter.getInstance() }
    val liveFeatReg: LiveFeatureGates by lazy {
        FeatureRegistriesComponentHolder.instance.component.liveFeatureGates
    }
    /**
     * A single instance, so the result from fileChooserLauncher returns to the same client that
     * stored the page's callback.
     */
    private val webChromeClient = FileChooserChromeClient()
    /**
     * Registered while the fragment is being constructed, because activity-result launchers must
     * be registered before the fragment is created.
     */
    private val fileChooserLauncher = registerFileChooser()
    private val crashReportingManager: Logger by lazy {
        val holder = HomeComponentHolder.componentFactory!!
        holder.invoke().logger
    }

    // Whether this fragment runs as a tab; set from the fragment argument.
    private var tabActive = false

    // ── State ─────────────────────────────────────────────────────────────────

    private var initialUrl: String? = null
    /**
     * Snapshot of the WebView URL taken by refreshWebView and read by onPageFinished.
     */
    private var currentUrl: String? = null
    /**
     * Set by each swipe refresh and cleared only after a finished page whose refreshed URL has the
     * full-page marker, so it stays set for other pages.
     */
    private var clearHistoryPending = false
    /**
     * Last keyboard overlap passed to onViewportChanged; 0 means no inset is applied.
     */
    private var keyboardHeight = 0
    private lateinit var keyboardHeightProvider: KeyboardPopupWindow

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here so that onStart, which runs after this method, can start watching the
        // window; the fragment itself receives the viewport changes.
        keyboardHeightProvider = KeyboardPopupWindow(context?.let { ActivityResolver.findActivity(it) }, this)
        binding.statusBarSpacer.layoutParams = binding.statusBarSpacer.layoutParams.apply {
            height = statusBarHeight
        }
        binding.errorLayout.reloadButton.setOnClickListener { onReloadClicked() }
        binding.webView.webViewClient = NavWebViewClient()
        binding.webView.webChromeClient = webChromeClient
        // Clears the WebView cache, including disk files, each time the view is created.
        binding.webView.clearCache(true)
        WebSettingsManager.configureWebView(binding.webView)
        WebSettingsManager.setCookies(context)
        CookieManager.getInstance().setAcceptCookie(true)
        // Set after configureWebView, so this value holds whatever that helper sets.
        binding.webView.settings.allowFileAccess = false

        attachJavascriptBridges()

        try {
            val uri = Uri.parse(initialUrl)
            if (TextUtils.isEmpty(uri.scheme)) {
                initialUrl = "http://$initialUrl"
            }
        } catch (e: Exception) {
            crashReportingManager.logException(e)
        }
        initialUrl?.let { binding.webView.loadUrl(it) }

        binding.swipeRefresh.apply {
            setColorSchemeResources(
                com.dorririx.common.R.color.outer_purple_color,
                com.dorririx.common.R.color.outer_yellow_color,
                com.dorririx.common.R.color.outer_pink_color,
                com.dorririx.common.R.color.outer_green_color
            )
            // The layout passes itself in, so refreshWebView can lock it until the page finishes.
            setOnRefreshListener { refreshWebView(this) }
        }

        openPipPlayer(webArgs?.deeplink)
        observeLoginSuccess()
    }

    private fun observeLoginSuccess() {
        // Runs in the view lifecycle scope, so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val flow = DataBroadcastSource.flowFor("guest_login")
                ?: return@launch
            flow.collect { data ->
                if (data !is GuestLoginBroadcastData) return@collect
                // Skips reloads while the fragment is being removed.
                if (isRemoving) return@collect
                // Waits 200 ms, then sets the cookies again and reloads, so the page is requested
                // with the session from the guest login.
                delay(200)
                WebSettingsManager.setCookies(context)
                binding.webView.reload()
            }
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CommerceWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Paired with release() in onStop, so keyboard watching runs only while the fragment is
        // started.
        keyboardHeightProvider.showAndWatchLayout()
    }

    override fun onStop() {
        // Hides the keyboard before the height watcher is released, so no inset is left behind for
        // the next start.
        InputMethodUtils.hideKeyboard(binding.webView)
        keyboardHeightProvider.release()
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
        // Drops the video with the "on_pause" source, then reports why the page was left.
        removePipFragment("on_pause")
        handlePageLeave()
    }

    override fun onResume() {
        super.onResume()
        // Starts a fresh analytics session on every resume, replacing the previous tracker.
        trackTabResume()
        binding.webView.onResume()
    }

    override fun onDestroy() {
        lifecycleVm.sendEvent(ComponentType.CommerceWebFragment, ComponentEvent.DESTROYED)
        super.onDestroy()
    }

    // ── Back-press ────────────────────────────────────────────────────────────

    /**
     * Goes back in the WebView's history when it can.
     *
     * - `false` → the WebView navigated back internally.
     * - `true`  → no WebView history is left; the back press is marked for analytics.
     */
    override fun onBackPressed(): Boolean {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return false
        }
        // Read by handlePageLeave in the following onPause, which then reports "back_press"
        // instead of "tab_change".
        backPressed = true
        return true
    }

    fun scrollToTop() {
        try {
            // The JavaScript result is ignored, because no callback is passed.
            binding.webView.evaluateJavascript("window.scrollTop();", null)
        } catch (ex: RuntimeException) {
            crashReportingManager.logException(ex)
        }
    }

    // ── Visibility ────────────────────────────────────────────────────────────

    fun isTabActive(): Boolean = tabActive

    /**
     * Read by onViewportChanged to decide whether the bottom bar height is subtracted.
     */
    fun setTabActive(active: Boolean) { tabActive = active }

    override fun onFocusChanged(active: Boolean) {}

    override fun onTabSelected(visible: Boolean) {
        super.onTabSelected(visible)
        // Pages without a session event name are not tracked on tab changes.
        if (webArgs?.sessionEventName.isNullOrBlank()) return
        if (visible) trackTabOpened("tab_change")
        else {
            // When the tab is hidden, both the video and the session record "tab_change".
            pipFragment?.trackEvent("tab_change")
            sendTabEvent("tab_change")
        }
    }

    // ── ViewportListener ──────────────────────────────────────────────────────

    override fun onViewportChanged(heightDiff: Int, orientation: Int) {
        // Repeated reports of the same height are ignored. Example: a 900 px overlap in tab mode
        // with a 150 px bottom bar gives a margin of 750; when the keyboard closes (0), the margin
        // returns to 0.
        if (keyboardHeight == heightDiff) return
        keyboardHeight = heightDiff
        val params = binding.webContainer.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = heightDiff
        if (heightDiff > 0 && isTabActive()) params.bottomMargin -= bottomBarHeight
        // The new params are applied through the view's message queue.
        binding.webContainer.post { binding.webContainer.layoutParams = params }
    }

    // ── FragmentCallback ──────────────────────────────────────────────────────

    override fun onFragmentAttached(fragment: Fragment) {
        try {
            // Removes any added child fragment that reports itself attached, and drops the video
            // reference if that fragment was the video. Errors from the transaction are swallowed.
            if (fragment.isAdded) {
                childFragmentManager.beginTransaction().remove(fragment).commit()
                if (fragment == pipFragment) pipFragment = null
            }
        } catch (_: Exception) {}
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    override val argument: ShopBaseFragmentArgument? get() = shopAnalyticsArgs

    /**
     * Reads the bundle directly and lazily, so it does not depend on webArgs being set in
     * onCreate.
     */
    private val shopAnalyticsArgs: ShopBaseFragmentArgument? by lazy {
        (arguments?.getParcelable<CommerceWebFragmentArgument>(ARGS_KEY))
            ?.shopBaseFragmentArgument
    }

    /** The [CommerceWebFragmentArgument] read from the arguments bundle in [onCreate]. */
    private var webArgs: CommerceWebFragmentArgument? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentName = "ShopFragment"
        webArgs = arguments?.getParcelable(ARGS_KEY)
        // The argument URL may be a redirect wrapper; the unwrapped target becomes the page that
        // loads in onViewCreated.
        initialUrl = DeeplinkingUtils.unwrapRedirectUrl(webArgs?.url)
        // Tab mode holds only when the flag is explicitly true; a missing argument means false.
        setTabActive(webArgs?.isTabMode == true)
        activityUiFlag = View.SYSTEM_UI_FLAG_VISIBLE
        lifecycleVm.sendEvent(ComponentType.CommerceWebFragment, ComponentEvent.CREATED)
    }

    // ── PiP ───────────────────────────────────────────────────────────────────

    private var pipFragment: HlsVideoFragment? = null

    private fun openPipPlayer(deeplink: String?) {
        // Needs the live picture-in-picture gate and a deeplink that parses into video arguments;
        // otherwise nothing is shown.
        if (!liveFeatReg.pipEnabled.isEnabled) return
        val videoArgs: HlsVideoFragmentArgs = DeeplinkParser.parse(deeplink) ?: return
        // Any earlier video is removed first, with the "new_pip" source, so only one video sits in
        // the container.
        removePipFragment("new_pip")
        val f = HlsVideoFragment.newInstance(videoArgs)
        childFragmentManager.beginTransaction().add(
                com.dorririx.homeImpl.R.id.live_pip_container,
                f,
                "HlsVideoFragment"
            ).commit()
        pipFragment = f
    }

    private fun removePipFragment(source: String?) {
        // Only an added fragment is tracked and removed, and errors are swallowed. The reference
        // is cleared in every case.
        pipFragment?.takeIf { it.isAdded }?.let {
            try {
                if (source != null) it.trackEvent(source)
                childFragmentManager.beginTransaction().remove(it).commit()
            } catch (_: Exception) {}
        }
        pipFragment = null
    }

    // ── Stats ─────────────────────────────────────────────────────────────────

    private var analyticsTracker: TrackedSessionHelper? = null
    private var backPressed = false

    private fun trackTabOpened(source: String) {
        // Throws if the home component factory is unset; the callers run only when a session event
        // name exists.
        val commerceAnalytics = HomeComponentHolder.componentFactory!!.invoke().eventDao
        // Each call replaces the tracker and enters it with the given source. The empty-string
        // fallbacks are not reached, because callers return early on a blank name.
        analyticsTracker = TrackedSessionHelper(
            webArgs?.sessionEventName ?: "",
            "tab_opened",
            webArgs?.sessionEventName ?: "",
            "shop_session_id",
            commerceAnalytics
        ).also { it.enter(source) }
        // Resets the flag so that a later tab change is not reported as a back press.
        backPressed = false
    }

    private fun handlePageLeave() {
        if (webArgs?.sessionEventName.isNullOrBlank()) return
        val src = if (backPressed) "back_press" else "tab_change"
        sendTabEvent(src)
    }

    private fun trackTabResume() {
        if (webArgs?.sessionEventName.isNullOrBlank()) return
        // With a deeplink in the argument, every resume reports "deep_link", not only the first
        // one.
        if (webArgs?.deeplink.isNullOrBlank()) trackTabOpened("tab_change")
        else trackTabOpened("deep_link")
    }

    private fun sendTabEvent(source: String) {
        // Does nothing until trackTabOpened has created a tracker.
        analyticsTracker?.setDeepLink(webArgs?.deeplink)
        analyticsTracker?.updateSource(source)
    }

    // ── WebView click handlers ────────────────────────────────────────────────

    private fun onReloadClicked() {
        binding.errorLayout.root.hide()
        // Clears the old content, reloads the current URL (or reloads the view when there is
        // none), then shows the WebView again. lastFailingUrl is not reset, so another failure of
        // the same URL shows the error screen at once.
        binding.webView.clearView()
        binding.webView.url?.let { binding.webView.loadUrl(it) }
            ?: binding.webView.reload()
        binding.webView.show()
    }

    private fun attachJavascriptBridges() {
        val webView = binding.webView
        // Three interfaces go onto the same WebView: the shop bridge under its own name,
        // "navBridge" and "authenticationBridge".
        val commerceBridge = webBridge.createJsBridge(JsBridgeTypeNone)
        webView.addJavascriptInterface(commerceBridge, commerceBridge.getName())
        // navBridgeCallback is held by this fragment's lazy, so the weak reference stays reachable
        // for as long as the fragment lives.
        webView.addJavascriptInterface(WebNavigator(webView, WeakReference(navBridgeCallback)), "navBridge")
        // Throws if the fragment is not attached to an activity.
        val activity = requireActivity()
        webView.addJavascriptInterface(AuthenticationBridge(activity, webView), "authenticationBridge")
    }

    private fun refreshWebView(swipe: SwipeRefreshLayout) {
        // Swipe stays disabled until onPageFinished, which enables it only on full-page shop URLs.
        swipe.isEnabled = false
        swipe.isRefreshing = true
        clearHistoryPending = true
        currentUrl = binding.webView.url
        // A null current URL loads the empty string.
        binding.webView.loadUrl(currentUrl ?: "")
    }

    // ── File chooser ──────────────────────────────────────────────────────────

    private fun registerFileChooser(): ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetMultipleContents()) {
            onFileChooserResult(it)
        }

    private fun onFileChooserResult(uris: List<Uri>) {
        // An empty pick still forwards an empty array, which completes the page's pending file
        // request.
        if (uris.isEmpty()) ToastUtils.showShortMessage("No files selected")
        webChromeClient.onFileChosen(uris.toTypedArray())
    }

    fun openFileChooser(fileType: String) {
        fileChooserLauncher.launch(fileType)
    }

    // ── Layout helpers ────────────────────────────────────────────────────────

    private val bottomBarHeight: Int get() = FragmentHeightResolver.resolveHeight(context)

    private fun closeFragmentFromBridge() { closeFragment() }

    /**
     * False when the WebView has no URL.
     */
    val isExtendedFullUrl: Boolean get() = binding.webView.url?.contains("shop?open-ext-full=").orFalse()

    private val navBridgeCallback: NavCallback by lazy {
        object : NavCallback {
            /**
             * Both callbacks close the fragment.
             */
            override fun finish() { closeFragment() }
            override fun close() { closeFragmentFromBridge() }
        }
    }

    // ── Companion ─────────────────────────────────────────────────────────────

    companion object {
        /** Bundle key under which [CommerceWebFragmentArgument] is stored. */
        private const val ARGS_KEY = "commerce_web_args"

        /**
         * Creates an instance of [CommerceWebFragment].
         */
        @JvmStatic
        fun newInstance(args: CommerceWebFragmentArgument): CommerceWebFragment {
            val fragment = CommerceWebFragment()
            val bundle = Bundle()
            // The argument is stored under ARGS_KEY, which onCreate and shopAnalyticsArgs read
            // back.
            bundle.putParcelable(ARGS_KEY, args)
            fragment.arguments = bundle
            return fragment
        }
    }

    // ── NavWebViewClient ──────────────────────────────────────────────────────
    //
    // WebViewClient: routes URLs, surfaces load results, manages swipe-refresh.
    //
    // ┌─ shouldOverrideUrlLoading ─────────────────────────────────────────────┐
    // │  "dismiss-webview" → handleDismiss → open_url or closeFragment()      │
    // │  "overlay-webview" → handleOpenUrl → notificationHandler              │
    // │  Default            → navigator; off the shop's hosts → browser       │
    // └────────────────────────────────────────────────────────────────────────┘
    // ┌─ onPageFinished ───────────────────────────────────────────────────────┐
    // │  Update swipe-refresh state; clear history if full URL loaded         │
    // └────────────────────────────────────────────────────────────────────────┘
    // ┌─ onReceivedError ──────────────────────────────────────────────────────┐
    // │  Network retry once → show error UI if offline or already retried     │
    // └────────────────────────────────────────────────────────────────────────┘

    private inner class NavWebViewClient : WebViewClient() {

        /**
         * Remembers the last URL that was retried after an error, so each URL is retried at most
         * once in a row.
         */
        private var lastFailingUrl: String? = null

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            super.shouldOverrideUrlLoading(view, request)
            val url = request?.url?.toString()
            // In-page routes are handled first, then off-shop links. A null URL, or one handled by
            // neither, returns false, so the WebView loads it itself.
            return url?.let { routeUrl(it) || openOffShopLink(request) } ?: false
        }

        override fun onPageFinished(view: WebView?, url: String) {
            super.onPageFinished(view, url)
            binding.swipeRefresh.apply {
                // Pull-to-refresh is enabled only on pages whose URL carries the full-page marker.
                isEnabled = isExtendedFullUrl
                isRefreshing = false
            }
            // After a refresh of a full-page URL, the history is cleared once, so back presses
            // leave the WebView instead of returning to earlier pages.
            if (clearHistoryPending && currentUrl?.contains("shop?open-ext-full=") == true) {
                binding.webView.clearHistory()
                clearHistoryPending = false
            }
            binding.webView.scrollTo(0, 0)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // Example: URL A fails while online, so A is reloaded and remembered; if A fails
            // again, the error screen shows. When offline, the error screen shows on the first
            // failure.
            if (lastFailingUrl == failingUrl || !networkConnectionManager.isConnected) {
                binding.errorLayout.root.show()
                binding.webView.hide()
            } else {
                view.loadUrl(failingUrl)
                lastFailingUrl = failingUrl
            }
        }

        // ── Routing ──────────────────────────────────────────────────────────

        private fun routeUrl(url: String): Boolean = when {
            // "dismiss-webview" is checked first, so a URL containing both markers is treated as a
            // dismiss.
            url.contains("dismiss-webview") -> handleDismiss(url)
            // Counts as handled even when the URL has no open_url parameter.
            url.contains("overlay-webview") -> handleOpenUrl(url).let { true }
            else -> navigator.openTelLink(url, context) || navigator.openMailOrShareLink(url, context)
        }

        /**
         * The bridges answer every page this view shows, so a link off the shop's hosts (the app's
         * own and the one this page opened on) opens in the browser instead of in place.
         */
        private fun openOffShopLink(request: WebResourceRequest?): Boolean {
            // Only top-level, non-redirect http or https navigations are considered.
            if (request == null || !request.isForMainFrame || request.isRedirect) return false
            val uri = request.url
            if (uri.scheme != "http" && uri.scheme != "https") return false
            // Links to the app's hosts, or to the host the page opened on, stay in the WebView.
            if (DomainConfig.isAppHost(uri.toString()) || uri.host == initialUrl?.let { Uri.parse(it).host }) return false
            try {
                // With no app to handle the link, the exception is swallowed and the navigation is
                // still consumed, so the tap does nothing.
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (_: ActivityNotFoundException) {}
            return true
        }

        private fun handleDismiss(url: String): Boolean {
            // A dismiss without an open_url target closes the fragment.
            if (!handleOpenUrl(url)) closeFragment()
            return true
        }

        private fun handleOpenUrl(url: String): Boolean {
            // Only the open_url query parameter is routed as a deeplink; the rest of the URL is
            // ignored.
            val deeplink = Uri.parse(url).getQueryParameter("open_url") ?: return false
            notificationHandler.handleDeepLink(requireContext(), deeplink, null)
            return true
        }
    }

    // ── FileChooserChromeClient ───────────────────────────────────────────────

    inner class FileChooserChromeClient : WebChromeClient() {

        /**
         * Always requests images, whatever the page asks for in fileChooserParams.
         */
        private val acceptType = "image/*"
        private var pendingFilePathCallback: ValueCallback<Array<Uri>>? = null

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            binding.progressBar.progress = newProgress
            // The bar hides at 100 and shows at any other value.
            if (newProgress == 100) binding.progressBar.hide()
            else binding.progressBar.show()
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            if (filePathCallback == null) return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            // Kept until the picker returns; the return of true tells the WebView that a result
            // will follow.
            pendingFilePathCallback = filePathCallback
            openFileChooser(acceptType)
            return true
        }

        fun onFileChosen(uris: Array<Uri>) {
            pendingFilePathCallback?.onReceiveValue(uris)
            // Cleared after delivery, so a second result reaches no callback.
            pendingFilePathCallback = null
        }
    }
}
