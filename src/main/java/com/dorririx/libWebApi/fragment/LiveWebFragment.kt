/*
 * Hosts a web page in a WebView inside a tabbed page and connects it to the app's JavaScript
 * bridges, navigation, ads and analytics. The view model, bridge registrar and navigator come
 * lazily from the injected page scope, which is closed in onDestroy. When the view is created, a
 * coroutine first handles the loader or preload step, then registers bridges and extra parameters,
 * and only then loads the URL. Each resume and pause records an impression event, and the pause
 * event carries the time in between.
 */
package com.dorririx.libWebApi.fragment

import ads.AdManager
import analytics.core.EventDao
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.collection.ArrayMap
import androidx.lifecycle.lifecycleScope
import app.jsbridge3.WebViewBridgeRegistrar
import app.webview.LinkShareListener
import app.webview.WebViewNavigator
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.common.extentions.injectScript
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.libBaseUi.BasePageFragment
import org.koin.androidx.scope.fragmentScope
import com.dorririx.libWebApi.LiveWebView
import com.dorririx.libWebApi.R
import com.dorririx.libWebApi.DeviceVolumeControl
import com.dorririx.libWebApi.WebPageScope
import databinding.LiveWebBinding
import jsbridge.BannerAdType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.popBackStackSafely
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import app.gating.WebAnalyticsFeatures
import tracking.NotificationParams
import webinterface.WebHandler

class LiveWebFragment : BasePageFragment(), AndroidScopeComponent {

    /**
     * Backs the scope property that AndroidScopeComponent requires; it is tied to this fragment's
     * lifecycle.
     */
    private val scopeDelegate = fragmentScope()

    private val webPageScope by inject<WebPageScope>()
    private val eventTracker by inject<EventDao>()
    /**
     * These lazy values resolve from webPageScope the first time they are read, so they must be
     * read before onDestroy closes that scope. The view model is first read in onCreate.
     */
    private val bridgeInjector: WebViewBridgeRegistrar by lazy { webPageScope.get() }
    private val adManager by inject<AdManager>()
    private val viewModel: LiveWebViewModel by lazy { webPageScope.get() }
    /**
     * The navigator is built with this fragment as its parameter, so it can act on this fragment.
     */
    private val webFragmentNavigator: WebFragmentNavigator by lazy { webPageScope.get { parametersOf(this@LiveWebFragment) } }

    private val externalPartnerConfigReg: WebAnalyticsFeatures by lazy {
        FeatureRegistriesComponentHolder.getComponent().webAnalyticsFeatures
    }

    private lateinit var binding: LiveWebBinding
    /**
     * Reads binding when first accessed, so it must not be used before onCreateView has run.
     */
    private val childFragmentContainer: FrameLayout by lazy { binding.fragmentContainer }

    /**
     * Null until the host calls setExtras. refreshWebView passes it to the view once, so extras
     * set after that point do not reach the current view.
     */
    private var extraParams: ArrayMap<String, Any>? = null
    /**
     * Set in onResume and subtracted in onPause to get the impression duration.
     */
    private var lastResumeTime = 0L

    /**
     * Web history comes first, then the child back stack. Returns false when either one handled
     * the press. If the view is not yet inflated, the press goes straight to the base class.
     */
    override fun onBackPressed(): Boolean {
        if (this::binding.isInitialized) {
            if (binding.liveWebView.canGoBack()) {
                binding.liveWebView.goBack()
                return false
            }
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStackSafely()
                return false
            }
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The URL can be null if no arguments were given. In that case onViewCreated skips
        // loading.
        viewModel.updateWebUrl(arguments?.getString(ARG_WEB_URL))
        // Turns off remote debugging of WebView content for the whole process, not just this page.
        WebView.setWebContentsDebuggingEnabled(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LiveWebBinding.inflate(inflater, container, false)
        return binding.root.apply {
            // The top padding keeps the content below the status bar.
            setPadding(0, getStatusBarHeight(), 0, 0)
        }
    }

    override fun onFocusChanged(focus: Boolean) { }

    /**
     * Keeps WebView activity in step with tab selection: it is resumed when the tab is selected
     * and paused when it is not.
     */
    override fun onTabSelected(isSelected: Boolean) {
        super.onTabSelected(isSelected)
        if (this::binding.isInitialized) {
            if (isSelected) binding.liveWebView.onResume()
            else binding.liveWebView.onPause()
        }
    }

    override val scope: Scope by scopeDelegate

    override fun onDestroy() {
        // Closes the page scope. Any lazy value from it that has not been read yet can no longer
        // be resolved after this.
        webPageScope.close()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Releases the WebView along with the view. The fragment itself may live on and inflate a
        // new binding.
        binding.liveWebView.destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            when (viewModel.shouldPreload()) {
                // Preload runs between showing and hiding the loader, so the loader stays up only
                // for as long as the suspend call takes.
                true -> binding.loaderView.run {
                    visibility = View.VISIBLE
                    viewModel.preload()
                    visibility = View.GONE
                }
                // The loader stays visible until the page content becomes visible
                else -> when (viewModel.shouldShowLoader()) {
                    true -> binding.loaderView.run {
                        setAnimation(R.raw.zapp_fragment_progress_loader)
                        visibility = View.VISIBLE
                    }
                    else -> Unit
                }
            }
            // Bridges and extra parameters are set up before loadWebUrl, so they are already
            // attached when the page starts loading.
            refreshWebView()
            viewModel.webUrl()?.let { url ->
                val webview = binding.liveWebView
                // The config turns off showLoader because this fragment shows its own loaderView.
                webview.loadWebUrl(url, viewModel.requestHeaders(), LiveWebView.defaultConfig().copy(showLoader = false))
                webview.contentVisibleListener = {
                    binding.loaderView.visibility = View.GONE
                }
                // Runs on each page finish. The partner script is injected only when the
                // configured value is non-blank.
                webview.pageFinishedListener = {
                    val partnerName = externalPartnerConfigReg.injectJsUrl.stringValue
                    if (partnerName != null && partnerName.isNotBlank()) {
                        webview.injectScript(partnerName)
                    }
                }
            }
        }
        // Without track enabled, the header stays hidden and has no click handler.
        if (applicationDataProvider.track.isEnabled) {
            binding.headerLayout.run {
                visibility = View.VISIBLE
                binding.backButton.run {
                    setImageResource(applicationDataProvider.track.backButtonResId)
                    // A logoResId of -1 means no logo, so the header keeps its layout default.
                    if (applicationDataProvider.track.logoResId != -1) {
                        binding.headerLogo.setImageResource(applicationDataProvider.track.logoResId)
                    }
                    setOnClickListener {
                        onBackClicked(it)
                    }
                }
                arguments?.let {
                    // Bundle.getInt returns 0 when the key is missing, for example when
                    // newInstance got a null color. The header background then becomes 0, which is
                    // fully transparent.
                    val backgroundColor = it.getInt(ARG_BACKGROUND_COLOR)
                    setBackgroundColor(backgroundColor)
                }
            }
        } else {
            binding.headerLayout.visibility = View.GONE
        }
    }

    /** Where the screens this page opens over itself are shown. */
    fun getFragmentContainer(): FrameLayout = childFragmentContainer

    /** What the page's host hands it: the extra parameters the page is loaded with. */
    fun getWebHandler(): WebHandler = object : WebHandler {
        override fun setExtras(extras: NotificationParams<String, Any>?) {
            // Copies the extras into a new ArrayMap, so later changes to the caller's map are not
            // seen. Passing null clears the stored extras.
            extraParams = extras?.let { ArrayMap<String, Any>().apply { putAll(it) } }
        }
    }

    private fun refreshWebView() {
        binding.liveWebView.run {
            val injectableJsBridgeList = viewModel.createJsBridges(this,
                    liveJsBridgeCallback(), bannerAdJsBridgeCallback(), volumeStateCallback())
            bridgeInjector.registerJsBridges(this, injectableJsBridgeList)
        }
        binding.liveWebView.setExtraParams(extraParams)
        val partnerName = externalPartnerConfigReg.injectJsUrl.stringValue
        if (!partnerName.isNullOrBlank()) {
            // The banner ad bridge is added only when the same partner config value used for
            // script injection is non-blank.
            adManager.createAdJsBridge(BannerAdType, lifecycleScope).run {
                binding.liveWebView.addAdJsBridge(this)
            }
        }
    }

    /**
     * For example, resuming at 1000 ms and pausing at 4500 ms gives "dur" = "3500". The start
     * event has no "dur" key.
     */
    private fun trackImpression(pageContext: String, duration: Long? = null) {
        val properties = mutableMapOf<String, String?>().apply {
            put("page_url", viewModel.webUrl())
            duration?.let { put("dur", it.toString()) }
        }.toMap()
        // The event uses the "impression" name with the "view" type. The page context tells start
        // and end apart.
        val e = AnalyticsEvent("impression", pageContext, properties, "view", "", "", null, null)
        eventTracker.insertEvent(e)
    }

    /**
     * Each bridge callback moves to the main thread through lifecycleScope before calling the
     * navigator, whatever thread the bridge calls it from.
     */
    private fun liveJsBridgeCallback(): LinkShareListener = object : LinkShareListener {
        override fun onShareClick(imageUrl: String?, streamId: String?, shareType: Int?, params: String?) {
            lifecycleScope.launch(Dispatchers.Main) {
                webFragmentNavigator.share(imageUrl, streamId, shareType, params)
            }
        }

        override fun onLinkClick(link: String, params: String?) {
            lifecycleScope.launch(Dispatchers.Main) { webFragmentNavigator.onLinkClick(link, params) }
        }
    }

    private fun bannerAdJsBridgeCallback(): WebViewNavigator = object : WebViewNavigator {
        override fun openWebViewBottomSheet(url: String) {
            lifecycleScope.launch(Dispatchers.Main) {
                webFragmentNavigator.openWebViewBottomSheet(url)
            }
        }
    }

    private fun volumeStateCallback(): DeviceVolumeControl = object : DeviceVolumeControl {
        override fun updateVolumeState(isMuted: Boolean) {
            lifecycleScope.launch(Dispatchers.Main) {
                // Volume changes from the page are not acted upon
            }
        }

        // This always reports the device as muted to the page.
        override fun isDeviceMuted(): Boolean {
            return true
        }
    }

    override fun onResume() {
        super.onResume()
        lastResumeTime = System.currentTimeMillis()
        trackImpression("webpage_start")
    }

    override fun onPause() {
        super.onPause()
        trackImpression("webpage_end", System.currentTimeMillis() - lastResumeTime)
    }

    /**
     * Unlike onBackPressed, this does not pop child fragments. When the web history is empty, it
     * sends the press to the activity.
     */
    private fun onBackClicked(view: View) {
        binding.run {
            if (liveWebView.canGoBack()) {
                liveWebView.goBack()
            } else {
                activity?.onBackPressed()
            }
        }
    }

    companion object {
        private const val ARG_WEB_URL = "webUrl"
        private const val ARG_BACKGROUND_COLOR = "backgroundColor"

        /**
         * The background color is stored only when it is non-null. The header then falls back to
         * the 0 value read through getInt.
         */
        fun newInstance(buzzWebArgs: LiveWebArgs): LiveWebFragment {
            val fragment = LiveWebFragment()
            val args = Bundle().apply {
                putString(ARG_WEB_URL, buzzWebArgs.webUrl)
                buzzWebArgs.backgroundColor?.let {
                    putInt(ARG_BACKGROUND_COLOR, it)
                }
            }
            return fragment.apply {
                arguments = args
            }
        }
    }
}
