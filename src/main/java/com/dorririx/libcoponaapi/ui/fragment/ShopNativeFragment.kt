/*
 * Shows a shop page drawn by CoponaApiProvider.apiService.ShopPage inside the binding's
 * composeView, and feeds it user, device and deep-link data. onCreate reads the parcelable under
 * "shop_native_args", starts KoinBootstrap with session and network dependencies and reports
 * CREATED; onViewCreated unwraps and normalizes the argument URL and loads the page. Three flows
 * are shared with the page: sessionState holds the JWE token, loginRequests carries login prompts,
 * and phoneNumberState carries the session's firstName after a login. The page calls back through
 * a CartControls object that pops or closes the fragment, publishes the cart count and routes
 * login.
 */
package com.dorririx.libcoponaapi.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.gpid.SentGpidViewModel
import app.jsbridge.JsBridgeFactory
import app.jsbridge2.JsBridgeTypeNone
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.CoponaLoginRequireAction
import com.dorririx.common.models.ShopBaseFragmentArgument
import com.dorririx.common.models.ShopNativeFragmentArgument
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.utils.DeeplinkingUtils
import com.dorririx.common.utils.DeviceIdProvider
import com.dorririx.common.viewmodel.ComponentEvent
import com.dorririx.common.viewmodel.ComponentLifecycleVM
import com.dorririx.common.viewmodel.ComponentType
import com.dorririx.common.viewmodel.IntValueViewModel
import com.dorririx.core_networking.di.NetworkComponentHolder
import com.shop.injector.CoponaApiProvider
import com.shop.injector.CoponaConfig
import com.shop.injector.NetworkDependencies
import com.shop.injector.di.KoinBootstrap
import com.shop.injector.di.androidAppModules
import databinding.ShopNativeBinding
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import navigation.safeFragmentManager
import navigation.popBackStackSafely
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import shoptab.CartControls
import shoptab.CoponaData
import shoptab.JsBridge
import shoptab.JsBridgeHolder
import shoptab.StartDestination

/**
 * Hosts the native shop page inside a ComposeView and wires it to the
 * user session, login flow and cart count of the app.
 */
class ShopNativeFragment : ShopBaseFragment(), KoinComponent {
    /**
     * Lazy values are resolved on first access and then cached; the !! throws if
     * dependenciesProvider is not set.
     */
    private val userId by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession.id
    }
    private val currentUser by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }
    private val phoneNumber by lazy {
        // UserSession's firstName is the profile's phone number (UserManager.getFirstName).
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession.firstName
    }
    private lateinit var binding: ShopNativeBinding
    private val shopNativeViewModel: SentGpidViewModel by viewModels()
    /**
     * Activity-scoped, so the count written in setCartCount is shared with other fragments of the
     * same activity.
     */
    private val commonViewModel: IntValueViewModel by activityViewModels()
    private val lifecycleViewModel: ComponentLifecycleVM by activityViewModels()

    private val analyticsRepository: JsBridgeFactory by inject<JsBridgeFactory>()
    /**
     * Starts null; resetSession fills it with the JWE token before the page is set up and again
     * after a login.
     */
    private val sessionState = MutableStateFlow<String?>(null)
    /**
     * With replay 1 and DROP_OLDEST, tryEmit never fails, the latest request is kept for a
     * collector that subscribes later, and a newer request replaces an unread one.
     */
    private val loginRequests = MutableSharedFlow<Boolean>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val phoneNumberState = MutableStateFlow<String?>(null)

    private var nativeArgs: ShopNativeFragmentArgument? = null
    private var tabMode = false
    override val argument: ShopBaseFragmentArgument? get() = shopAnalyticsArgs

    /**
     * Reads the same bundle key that newInstance writes; null when the fragment was built without
     * newInstance.
     */
    private val shopAnalyticsArgs: ShopBaseFragmentArgument? by lazy {
        arguments?.getParcelable<ShopNativeFragmentArgument>("shop_native_args")?.shopBaseFragmentArgument
    }

    /**
     * Asks the injected factory for a bridge of type JsBridgeTypeNone and wraps it together with
     * its name.
     */
    fun createPageContext(): JsBridge {
        val uniqueBridgeName = analyticsRepository.createJsBridge(JsBridgeTypeNone)
        return JsBridge(uniqueBridgeName, uniqueBridgeName.getName())
    }

    /**
     * jsBridge is set when the holder object is built, so each holder makes one createPageContext
     * call.
     */
    private fun createJsBridgeHolder() = object : JsBridgeHolder {
        override val pageTitle: String = "dorririx"
        override val jsBridge: JsBridge = createPageContext()
    }

    private fun coponaListeners() = object : CartControls {
        override val isPopEnabled: Boolean
            get() = true

        override fun setPopEnabled(shouldPop: Boolean) {
                // Pops the parent's back stack only when shouldPop is true and the fragment is
                // attached; if the call chain gives null, as with no parent fragment,
                // closeFragment runs instead.
                if(shouldPop && this@ShopNativeFragment.isAdded) {
                    this@ShopNativeFragment.parentFragment?.safeFragmentManager()?.popBackStackSafely()
                        ?: kotlin.run {
                            this@ShopNativeFragment.closeFragment()
                        }
                }
                else {
                    // shouldPop false, or a detached fragment, closes the fragment directly.
                    this@ShopNativeFragment.closeFragment()
                }
        }

        override fun setCartCount(cartCount: Int) {
            // isAdded is checked when the coroutine runs; a count of 3 sets the shared value to 3,
            // while -1 leaves it unchanged.
            lifecycleScope.launch {
                // Counts of zero and above are published, so an emptied cart resets the shared value.
                if (this@ShopNativeFragment.isAdded && cartCount >= 0) {
                    commonViewModel.value.value = cartCount
                }
            }
        }

        // The shop's checkLoginRequired action reaches the host through clearCart.
        override fun clearCart() {
            // An inactive session emits a login request at once; an active one goes through
            // LoginInterceptorOwner, and only in its callback are the phone number and token
            // updated and the request emitted, so the token is refreshed before the request goes
            // out.
            if (!currentUser.isActive) {
                loginRequests.tryEmit(true)
            } else {
                LoginInterceptorOwner(requireActivity()).requireLogin(CoponaLoginRequireAction()) {
                    phoneNumberState.value = phoneNumber
                    resetSession()
                    loginRequests.tryEmit(true)
                }
            }
        }

    }

    private fun loadShopPage(deepLink: String?) {
        // Sets sessionState before setContent, so it already holds the current token when the page
        // first reads it.
        resetSession()
        // The deep link, sentGpid, user id, device id and common extras are passed once here;
        // later changes to session, login and phone number reach the page only through the three
        // flows.
        binding.composeView.setContent {
            CoponaApiProvider.apiService.ShopPage(deeplinkUrl = deepLink,
                coponaData = CoponaData(shopNativeViewModel.sentGpid, userId = userId, deviceId = DeviceIdProvider.getDeviceId(), appCommonExtras = argument?.commonExtras), createJsBridgeHolder(), StartDestination("home"),
                loginRequests, sessionState, phoneNumberState, coponaListeners = coponaListeners())
        }
    }

    private fun resetSession() {
        sessionState.value = ApiHeaders.getJweToken()
    }

    override fun onFocusChanged(focus: Boolean) {
        // Ignored for the native page
    }

    /**
     * Adds an http scheme to a URL that has none; returns null if the URL cannot be handled.
     */
    private fun normalizeUrl(
        url: String?
    ): String? {
        try {
            val parsedUrl = Uri.parse(url)
            val shouldUpdate = TextUtils.isEmpty(parsedUrl.scheme)
            if (shouldUpdate) {
                return "http://" + parsedUrl.toString().removePrefix("//")
            } else return url
        } catch (e: Exception) {
            // Uri.parse throws on a null url, so a missing url ends here and the method returns
            // null.
            e.printStackTrace()
        }
        return null
    }

    /**
     * Life cycle methods
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val networkDependencies = NetworkComponentHolder.provider.httpClientProvider

        val sharedPref = CommonComponentHolder.dependenciesProvider!!.invoke().analyticsManager
        val networkLogger = NetworkComponentHolder.dependencies?.invoke()?.networkConfig
        // Kept for onViewCreated; shopAnalyticsArgs reads the same key on its own.
        nativeArgs = arguments?.getParcelable("shop_native_args")
        activity?.application?.let {
            // Runs only when an activity with an application is present; passing userId forces the
            // lazy session lookup here.
            KoinBootstrap.start(androidAppModules(it),
                CoponaConfig(
                    logAnalytics = false,
                    isStageFlavour = true,
                    userId = userId,
                ),
                NetworkDependencies(
                    analyticsManager = sharedPref,
                    httpClientProvider = networkDependencies,
                    networkLogger = networkLogger,
                    appInfoManager = null
                )
            )
        }
        lifecycleViewModel.sendEvent(ComponentType.CommerceNativeFragment, ComponentEvent.CREATED)
        // Anything but an explicit true, including missing arguments, gives false.
        tabMode = nativeArgs?.isTabMode == true
        setActivityUiFlag(0)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ShopNativeBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroy() {
        // Sent before super.onDestroy, pairing with the CREATED event from onCreate.
        lifecycleViewModel.sendEvent(ComponentType.CommerceNativeFragment, ComponentEvent.DESTROYED)

        super.onDestroy()
    }

    /*
     * View creation
     * */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The redirect is unwrapped first; a null result from normalizeUrl is passed on as the
        // deep link.
        val normalizeUrl = normalizeUrl(DeeplinkingUtils.unwrapRedirectUrl(nativeArgs?.url))
        loadShopPage(normalizeUrl)
    }

    companion object {
        /**
         * Factory
         */
        @JvmStatic
        fun newInstance(args: ShopNativeFragmentArgument): ShopNativeFragment {
            return ShopNativeFragment().apply {
                val b = Bundle().apply {
                    // The key must match the one onCreate and shopAnalyticsArgs read.
                    putParcelable("shop_native_args", args)
                }
                arguments = b
            }
        }
    }

}
