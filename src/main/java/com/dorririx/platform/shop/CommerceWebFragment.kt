/*
 * Shows a shop web page in a WebView and ties that page to the app's navigation, login, analytics
 * and video overlay. onCreate reads the argument bundle and resolves the start URL. onViewCreated
 * then sets up the WebView clients, cookies, JavaScript bridges, swipe-to-refresh, an optional
 * picture-in-picture video and a guest-login listener, and loads the URL. CommerceWebViewClient
 * decides whether each clicked link is handled by the app or left to the WebView.
 * FileChooserChromeClient keeps the page's file callback until the picker launcher returns the
 * chosen URIs. Shop session analytics run only when the arguments carry a non-blank session event
 * name: a session starts on resume or when the fragment becomes visible, and ends on pause or when
 * it is hidden.
 */
package com.dorririx.platform.shop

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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.R
import com.dorririx.common.analytics.ProfileTabAnalytics
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.DeeplinkingUtils
import com.dorririx.common.utils.KeyboardHeightListener
import com.dorririx.common.utils.KeyboardHeightProvider
import com.dorririx.common.utils.NavigationBarHelper
import com.dorririx.common.utils.ToastUtils
import com.dorririx.platform.R as PlatformR
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.base.data.models.GuestLoginBroadcastData
import com.dorririx.common.extentions.isTrue
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.hls.presentation.fragments.HlsVideoFragment
import com.dorririx.platform.shop.model.CommerceWebFragmentArgument
import com.dorririx.platform.web.UrlNavigator
import com.dorririx.platform.web.WebSettingsManager
import com.dorririx.platform.web.bridge.AuthenticationBridge
import com.dorririx.platform.web.bridge.NavBridge
import com.dorririx.platform.web.bridge.NavBridgeCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import sm.BaseWebFragment
import zq.CommerceWebBinding
import java.lang.ref.WeakReference
import aj.FeatureRegistry4
import reporting.CrashReportingManager
import kr.FragmentInteractionListener
import nn.ShopRepository
import app.jsbridge2.JsBridgeType
import com.dorririx.homeImpl.notification.NotificationHandler
import ui.NetworkChecker
import activity.ActivityResolver
import wq.WalletComponentHolder
import xm.KeyboardUtils
import zs.HlsArgsParser

internal class CommerceWebFragment : BaseWebFragment(), KeyboardHeightListener,
    FragmentInteractionListener, KoinComponent {
    /**
     * Resolved on first use; the !! throws if the platform component has not been set up by then.
     */
    private val networkConnectionManager: NetworkChecker by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().getNetWorkConnectionManager()
    }
    val notificationHandler: NotificationHandler by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().getNotificationHandler()
    }
    private val crashReportingManager: CrashReportingManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().crashReportingManager()
    }
    private val repository: ShopRepository by inject()
    val navigator: UrlNavigator by lazy { UrlNavigator() }
    private var url: String? = null
    private lateinit var binding: CommerceWebBinding
    /**
     * Set by handleBackPress when the WebView has no history left, read by sendCloseAnalytics to
     * pick "back_press", and reset by startShopSession.
     */
    private var backPressed = false
    private var fragmentArgs: CommerceWebFragmentArgument? = null
    private var analytics: ProfileTabAnalytics? = null
    private val chromeClient = FileChooserChromeClient()
    /**
     * Registered while the fragment is being constructed, which satisfies the rule that
     * registerForActivityResult is called before the fragment is created; the result lambda only
     * reads chromeClient later, when a result arrives.
     */
    private val filePickerLauncher = registerFilePicker()
    val liveFeatureRegistry: FeatureRegistry4 by lazy {
        FeatureRegistriesComponentHolder.get().getLiveFeatureRegistry()
    }
    private var pipFragment: HlsVideoFragment? = null

    /**
     * currentUrl and refreshPending are set together by onSwipeRefresh and consumed by
     * onPageFinished to clear history after a refresh.
     */
    private var currentUrl: String? = null
    private var refreshPending: Boolean = false

    // Navigation bridge callback
    private val navBridgeCallbackHolder by lazy {
        // addJsBridges gives NavBridge only a WeakReference to this object, so this lazy field is
        // the strong reference that keeps the callback alive as long as the fragment.
        object : NavBridgeCallback {
            override fun onNavigateBack() {
                closeScreen()
            }

            override fun onRefreshRequested() {
                refreshView()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: CommerceWebFragmentArgument): CommerceWebFragment = CommerceWebFragment().apply {
            arguments = Bundle().apply {
                // This key must match the one onCreate reads back.
                putParcelable("commerce_web_args", args)
            }
        }
    }

    // region KeyboardHeightHandling
    private var adjustForKeyboard = false
    private var keyboardHeight = 0
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // Skips the layout update when the height has not changed.
        if (keyboardHeight == height) return
        keyboardHeight = height

        val layoutParams = binding.webContainer.layoutParams as ConstraintLayout.LayoutParams
        // The web container is lifted by the keyboard height, and height 0 puts the margin back to
        // 0. For example, a height of 800 with keyboard adjustment on and a 48 px navigation bar
        // gives a bottom margin of 752.
        layoutParams.bottomMargin = height

        if (height > 0 && isAdjustForKeyboard()) {
            layoutParams.bottomMargin -= getNavigationBarHeight()
        }

        // Posted so the new layout params are applied on the view's thread after the current
        // layout pass.
        binding.webContainer.post {
            binding.webContainer.layoutParams = layoutParams
        }
    }

    private fun getNavigationBarHeight(): Int =
        NavigationBarHelper.height(context)


    override fun setAdjustForKeyboard(adjust: Boolean) {
        adjustForKeyboard = adjust
    }

    override fun isAdjustForKeyboard() = adjustForKeyboard

    // endregion

    override fun removeFragment(fragment: Fragment) {
        try {
            // Only an attached fragment is removed, and pipFragment is cleared only when it is
            // that same fragment; any exception from the transaction is swallowed.
            if (fragment.isAdded) {
                childFragmentManager.beginTransaction().remove(fragment).commit()
                if (fragment == pipFragment) {
                    pipFragment = null
                }
            }
        } catch (_: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenName = "ShopFragment"
        fragmentArgs = arguments?.getParcelable("commerce_web_args")
        url = DeeplinkingUtils.resolve(fragmentArgs?.url)
        // Keyboard adjustment is on only in tab mode, and it defaults to off when no arguments
        // were given.
        setAdjustForKeyboard(fragmentArgs?.isTabMode ?: false)
        setScreenFlags(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = CommerceWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here so that onStart, which runs after onViewCreated, can start it.
        keyboardHeightProvider = KeyboardHeightProvider(
            activity = context?.let { context -> ActivityResolver.resolve(context) }, listener = this
        )
        val topSpacerParams = binding.topSpacer.layoutParams
        topSpacerParams.height = getTopSpacerHeight()
        binding.topSpacer.layoutParams = topSpacerParams
        binding.retryLayout.retryButton.setOnClickListener { onRetryClicked(it) }
        binding.webView.webViewClient = CommerceWebViewClient()
        binding.webView.webChromeClient = chromeClient
        // The cache is cleared every time the view is created, so each load fetches fresh
        // resources.
        binding.webView.clearCache(true)
        WebSettingsManager.configureWebView(binding.webView)
        WebSettingsManager.setSessionCookies(context)
        CookieManager.getInstance().setAcceptCookie(true)
        // Set after configureWebView, so this value replaces whatever that call set for file
        // access.
        binding.webView.settings.allowFileAccess = false
        // The bridges are added before the first loadUrl so the first page can already see them.
        addJsBridges()
        try {
            val uri = Uri.parse(url)
            if (TextUtils.isEmpty(uri.scheme)) {
                url = "http://$url"
            }
        } catch (ex: java.lang.Exception) {
            exceptionLogger.logException(ex)
        }
        url?.let { binding.webView.loadUrl(it) }


        binding.swipeRefresh.setColorSchemeResources(
            R.color.outer_purple_color,
            R.color.outer_yellow_color,
            R.color.outer_pink_color,
            R.color.outer_green_color
        )

        binding.swipeRefresh.setOnRefreshListener {
            onSwipeRefresh()
        }

        // A PiP video is opened only from here, that is, once per created view, and only from the
        // deeplink argument.
        openPipVideo(fragmentArgs?.deeplink)
        observeLoginSuccess()
    }

    override fun onSelectedChanged(selected: Boolean) {}

    override fun onUserVisibleChanged(visible: Boolean) {
        super.onUserVisibleChanged(visible)
        // Showing the fragment starts a new session, and hiding it first reports "tab_change" to
        // the PiP video and then ends the session.
        if (fragmentArgs?.sessionEventName.isNullOrBlank().not()) {
            if (visible) {
                startShopSession("tab_change")
            } else {
                pipFragment?.trackEvent("tab_change")
                endShopSession("tab_change")
            }
        }
    }

    private fun registerFilePicker() = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isEmpty()) ToastUtils.show("No files selected")
        chromeClient.onFilesSelected(uris.toTypedArray())  // still return callback
    }


    /** Called by ChromeClient → launches picker */
    fun requestFileChooser(expectedFileType: String) {
        // expectedFileType is passed as the MIME filter of GetMultipleContents.
        filePickerLauncher.launch(expectedFileType)
    }

    /**
     * Scrolls to current screen top
     */
    fun scrollToTop() {
        try {
            // The script's result is ignored, and a RuntimeException is logged instead of being
            // thrown.
            binding.webView.evaluateJavascript("window.scrollTop();", null)
        } catch (ex: RuntimeException) {
            exceptionLogger.logException(ex)
        }
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
        // The PiP video is removed on every pause with the event "on_pause"; resuming does not
        // bring it back unless the view is created again.
        removePipFragment("on_pause")
        sendCloseAnalytics()
    }

    private fun sendCloseAnalytics() {
        if (fragmentArgs?.sessionEventName.isNullOrBlank().not()) {
            if (backPressed) {
                endShopSession("back_press")
            } else {
                endShopSession("tab_change")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        onResumeAnalytics()
        binding.webView.onResume()
    }

    override fun onStart() {
        super.onStart()
        keyboardHeightProvider.start()
    }

    override fun onStop() {
        KeyboardUtils.hideKeyboard(binding.webView)
        keyboardHeightProvider.stop()
        super.onStop()
    }

    /**
     * Returns false when the WebView went back in its own history; returns true, and marks
     * backPressed, when there was no page to go back to.
     */
    override fun handleBackPress(): Boolean {
        return if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            false
        } else {
            backPressed = true
            true
        }
    }

    private fun refreshView() {
        // Posted because the refresh request comes through NavBridge, and JavaScript interface
        // calls do not arrive on the main thread.
        binding.webView.post { binding.webView.reload() }
    }

    private fun onRetryClicked(v: View) {
        binding.retryLayout.root.hide()
        binding.webView.clearView()
        val url = binding.webView.url
        // Reloads the WebView's current URL, or just reloads when it has none, then shows the
        // WebView again in place of the retry layout.
        url?.let { binding.webView.loadUrl(it) } ?: binding.webView.reload()
        binding.webView.show()
    }

    private fun onResumeAnalytics() {
        if (fragmentArgs?.sessionEventName.isNullOrBlank().not()) {
            // The session entry type is "deep_link" when a deeplink argument exists and
            // "tab_change" otherwise; each resume starts a new ProfileTabAnalytics.
            if (fragmentArgs?.deeplink.isNullOrBlank()) {
                startShopSession("tab_change")
            } else {
                startShopSession("deep_link")
            }
        }
    }

    private fun endShopSession(type: String) {
        analytics?.setDeeplink(fragmentArgs?.deeplink)
        analytics?.endSession(type)
    }

    private fun observeLoginSuccess() {
        // Runs in the view lifecycle scope, so collection stops when the view is destroyed; if no
        // flow exists, nothing is observed.
        viewLifecycleOwner.lifecycleScope.launch {
            val flow = DataBroadcastSource.getOrCreateFlow("guest_login")
                ?: return@launch

            flow.collect {
                if (it !is GuestLoginBroadcastData) return@collect
                if (shouldIgnoreLoginBroadcast()) return@collect

                // After the 200 ms wait, the session cookies are set again before the reload so
                // the reloaded page gets them.
                delay(200)

                // Re-apply cookies, then reload the current page
                WebSettingsManager.setSessionCookies(context)
                binding.webView.reload()
            }
        }
    }

    private fun addJsBridges() {
        val webView = binding.webView
        // Default JS bridge from the repository
        val jsBridge = repository.provideJsBridge(JsBridgeType.DEFAULT)
        // Each bridge is exposed to page JavaScript under the name given here.
        webView.addJavascriptInterface(jsBridge, jsBridge.getName())

        // Live bridge, with a remind-me store when the wallet component is available
        val remindMeDao = WalletComponentHolder.getWalletStore()?.let { walletStore ->
            walletStore.getRemindMeDao(webView.context)
        }
        webView.addJavascriptInterface(LiveBridge(remindMeDao), "liveBridge")

        // Navigation bridge for WebView back navigation and refresh
        val navBridgeCallback = WeakReference<NavBridgeCallback>(navBridgeCallbackHolder)
        val navBridge = NavBridge(webView, navBridgeCallback)
        webView.addJavascriptInterface(navBridge, "navBridge")

        // Authentication bridge for JS login
        val authenticationBridge = AuthenticationBridge(requireActivity(), webView)
        webView.addJavascriptInterface(authenticationBridge, "authenticationBridge")
    }

    private fun openPipVideo(url: String?) {
        // Returns early when the PiP feature is off or the deeplink does not parse into video
        // arguments.
        if (!liveFeatureRegistry.getPipFeature().isEnabled()) return

        val args = HlsArgsParser.parse(url) ?: return
        // Any existing PiP is removed first, with the event "new_pip", so only one video fragment
        // stays in the container.
        removePipFragment("new_pip")

        val newPip = HlsVideoFragment.newInstance(args)

        childFragmentManager.beginTransaction()
            .add(PlatformR.id.live_pip_container, newPip, "HlsVideoFragment").commit()

        pipFragment = newPip
    }


    private fun startShopSession(type: String) {
        PlatformComponentHolder.componentFlow!!.invoke().getAnalytics().apply {
            backPressed = false
            // Both screenName and entryPoint take the session event name, or an empty string when
            // it is null.
            analytics = ProfileTabAnalytics(
                screenName = fragmentArgs?.sessionEventName ?: "",
                eventName = "tab_opened",
                entryPoint = fragmentArgs?.sessionEventName ?: "",
                entrId = "shop_session_id",
                analyticsManager = this
            ).apply {
                start(type)
            }
        }
    }

    private fun onSwipeRefresh() {
        // Swiping is turned off until onPageFinished turns it back on, so a second swipe cannot
        // start while this load is running.
        binding.swipeRefresh.isEnabled = false
        binding.swipeRefresh.isRefreshing = true
        refreshPending = true
        currentUrl = binding.webView.url
        binding.webView.loadUrl(currentUrl.orEmpty())
    }

    private fun removePipFragment(eventType: String?) {
        // pipFragment is cleared even when the fragment was never added or its removal throws.
        pipFragment?.takeIf { it.isAdded }?.let {
            try {
                eventType?.let { event ->
                    it.trackEvent(event)
                }
                childFragmentManager.beginTransaction().remove(it).commit()
            } catch (_: Exception) {
            }
        }
        pipFragment = null
    }

    fun isExtFullUrl(): Boolean {
        // Checks only whether the WebView's current URL contains this substring.
        return binding.webView.url?.contains("shop?open-ext-full=").isTrue()
    }


    inner class FileChooserChromeClient : WebChromeClient() {

        /**
         * Holds the WebView's pending file callback between onShowFileChooser and onFilesSelected.
         */
        private var fileCallback: ValueCallback<Array<Uri>>? = null
        private val acceptType = "image/*"

        fun onFilesSelected(result: Array<Uri>) {
            // The callback is cleared after one delivery, so a later result does nothing.
            fileCallback?.onReceiveValue(result)
            fileCallback = null
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
        ): Boolean {
            // With no callback, the default behaviour is used; otherwise returning true tells the
            // WebView that the app will answer the callback.
            if (filePathCallback == null) return super.onShowFileChooser(
                webView, filePathCallback, fileChooserParams
            )

            fileCallback = filePathCallback
            // Always asks for images, whatever types fileChooserParams may list.
            requestFileChooser(acceptType)
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            binding.progressBar.progress = newProgress
            // The bar is hidden at 100 and shown for any value below it.
            if (newProgress == 100) {
                binding.progressBar.hide()
            } else {
                binding.progressBar.show()
            }
        }
    }

    private inner class CommerceWebViewClient : WebViewClient() {
        /**
         * The first failure of a URL triggers one reload; a second failure of the same URL, or any
         * failure while offline, shows the retry layout. For example: A fails, A is reloaded, A
         * fails again, and the retry screen appears.
         */
        private var lastFailingUrl: String? = null

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String,
        ) {
            if ((lastFailingUrl != null && lastFailingUrl == failingUrl) || !networkConnectionManager.isConnected()) {
                binding.retryLayout.root.show()
                binding.webView.hide()
            } else {
                view.loadUrl(failingUrl)
                lastFailingUrl = failingUrl
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?, request: WebResourceRequest?,
        ): Boolean {
            super.shouldOverrideUrlLoading(view, request)
            // Returning true stops the WebView from loading the URL itself; a null request or URL
            // returns false.
            return request?.url?.toString()?.let(::routeUrl) ?: false
        }

        override fun onPageFinished(view: WebView?, url: String) {
            super.onPageFinished(view, url)
            // Swipe-to-refresh is allowed only on ext-full pages.
            binding.swipeRefresh.isEnabled = isExtFullUrl()
            binding.swipeRefresh.isRefreshing = false
            if (refreshPending) {
                val url = currentUrl.orEmpty()
                // After a swipe refresh of an ext-full URL, history is cleared so back navigation
                // does not return to pages from before the refresh; otherwise refreshPending stays
                // set.
                if (url.contains("shop?open-ext-full=")) {
                    binding.webView.clearHistory()
                    refreshPending = false
                }
            }
            binding.webView.scrollTo(0, 0)

        }

        private fun routeUrl(url: String): Boolean {
            return when {
                // The dismiss check comes before the overlay check, so a URL containing both is
                // treated as a dismiss.
                url.contains("dismiss-webview") -> handleDismissUrl(url)

                url.contains("overlay-webview") -> {
                    handleOpenUrlParam(url)
                    true
                }

                else -> navigator.tryOpenInApp(url, context) || navigator.tryOpenExternal(
                    url,
                    context
                )
            }
        }

        /** Opens the URL carried in `open_url` if there is one, otherwise closes this screen. */
        private fun handleDismissUrl(url: String): Boolean {
            if (!handleOpenUrlParam(url)) {
                closeScreen()
            }
            return true
        }

        /** If `open_url` exists, forward it to NotificationHandler and return true. */
        private fun handleOpenUrlParam(url: String): Boolean {
            // Reads only the open_url query parameter and hands its value to the notification
            // handler as a deeplink.
            return Uri.parse(url).getQueryParameter("open_url")?.let { deeplink ->
                notificationHandler.openUrl(context, deeplink, null)
                true
            } ?: false
        }
    }
}
