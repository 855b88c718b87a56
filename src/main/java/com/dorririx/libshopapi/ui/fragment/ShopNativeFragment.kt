/*
 * Hosts a shop screen drawn by an external SDK inside a Fragment. onCreate reads the parcelled
 * argument and starts the shop's Koin container with analytics and network dependencies from the
 * app's component holders. onCreateView inflates the binding, and onViewCreated resolves and
 * normalizes the deeplink before loadShopPage sets the Compose content. The screen is given flows
 * for login events, token and phone number, plus callbacks that close the fragment, publish cart
 * counts and send guests through login. The token and phone flows are rewritten here whenever
 * login state may have changed.
 */
package com.dorririx.libshopapi.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.GuestLoginRequest
import com.dorririx.common.network.LanguageHelper
import com.dorririx.common.utils.DeeplinkingUtils
import com.dorririx.common.utils.DeviceUtils
import com.dorririx.common.viewmodel.SharedViewModel
import com.dorririx.core_networking.di.NetworkComponentHolder
import com.dorririx.libshopapi.model.ShopBaseFragmentArgument
import com.dorririx.libshopapi.model.ShopNativeFragmentArgument
import com.shop.injector.CoponaApiProvider
import com.shop.injector.ShopKoinConfig
import com.shop.injector.ShopKoinDependencies
import com.shop.injector.ShopKoinInjector
import com.shop.sdk.api.CoponaData
import com.shop.sdk.api.StartDestination
import config.ShopConfigKey
import copona.CoponaConfig
import copona.CoponaListeners
import copona.CoponaSdkConfig
import databinding.FragmentShopNativeBinding
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import navigation.popBackStackSafely
import navigation.safeFragmentManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.CoHostRepository
import viewmodel.ShopNativeViewModel

class ShopNativeFragment : ShopBaseFragment(), KoinComponent {
    
    private var argument: ShopNativeFragmentArgument? = null
    /**
     * Resolved lazily on first use; the !! throws if CommonComponentHolder.componentProvider has
     * not been set by then.
     */
    private val userId by lazy {
        CommonComponentHolder.componentProvider!!.invoke().userInfoProvider().userId()
    }

    private val currentUser by lazy {
        CommonComponentHolder.componentProvider!!.invoke().userInfoProvider().currentUser()
    }

    private val phoneNumber by lazy {
        CommonComponentHolder.componentProvider!!.invoke().userInfoProvider().phoneNumber()
    }

    private lateinit var binding : FragmentShopNativeBinding

    private val shopNativeViewModel by viewModels<ShopNativeViewModel>()

    private val sharedViewModel: SharedViewModel by activityViewModels()
    
    private val shopRepository by inject<CoHostRepository>()

    private val tokenState = MutableStateFlow<String?>(null)

    /**
     * With replay = 1, a login event emitted before the shop starts collecting still reaches it.
     * With no extra buffer and DROP_OLDEST, tryEmit never fails and only the newest event is kept.
     */
    private val loginEvents = MutableSharedFlow<Boolean>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val phoneState = MutableStateFlow<String?>(null)

    /**
     * Reads the bundle separately from argument and uses a safe cast, so this is null when
     * arguments are missing or hold another type.
     */
    override val shopAnalyticsArgs: ShopBaseFragmentArgument? by lazy {
        (arguments?.getParcelable<Parcelable>(ARGUMENT_KEY) as? ShopNativeFragmentArgument)?.baseArgument
    }

    /**
     * Builds the SDK config from the repository value stored under ShopConfigKey, passing that
     * value and its name.
     */
    fun createSdkConfig(): CoponaSdkConfig {
        val config = shopRepository.get(ShopConfigKey)
        return CoponaSdkConfig(
            config,
            config.name
        )
    }

    /**
     * Each call returns a new object. Its sdkConfig is built once, when the object is created, and
     * config() then returns that same instance.
     */
    private fun createCoponaConfig() = object : CoponaConfig {
        private var sourceScreenName = "dorririx"

        override fun source(): String {
            return sourceScreenName
        }

        private val sdkConfig = createSdkConfig()

        override fun config(): CoponaSdkConfig {
            return sdkConfig
        }
    }

    private fun coponaListeners() = object : CoponaListeners {
        // The parent's back stack is popped only when shouldPop is true, the fragment is attached,
        // and the parent exposes a fragment manager. Every other case falls back to closeFragment.
        override fun onClose(shouldPop: Boolean) {
            if (shouldPop && isAdded) {
                val fragment = parentFragment
                if (fragment != null) {
                    val manager = fragment.safeFragmentManager()
                    if (manager != null) {
                        manager.popBackStackSafely()
                    } else {
                        closeFragment()
                    }
                } else {
                    closeFragment()
                }
            } else {
                closeFragment()
            }
        }

        override fun onCartCountChange(cartCount: Int) {
            // isAdded is checked inside the coroutine, so the update is skipped if the fragment is
            // no longer attached when the coroutine runs.
            lifecycleScope.launch {
                if (isAdded) {
                    // Negative counts are dropped, so the shared cart count keeps its last valid
                    // value.
                    if (cartCount >= 0) {
                        sharedViewModel.cartCount.update(cartCount)
                    }
                }
            }
        }

        override fun onCheckLoginRequired() {
            // Signed-in users are reported as logged in at once, with no prompt.
            if (!currentUser.isGuest()) {
                loginEvents.tryEmit(true)
            } else {
                // Guests log in first; the shop is told once login succeeds
                val owner = LoginInterceptorOwner(requireActivity())
                owner.intercept(GuestLoginRequest()) {
                    // The phone and token are written before the event is emitted, so both flows
                    // already hold the post-login values when the shop receives it.
                    phoneState.value = phoneNumber
                    updateToken()
                    loginEvents.tryEmit(true)
                }
            }
        }
    }

    private fun loadShopPage(deeplink: String?) {

        // Refreshing the token before setting content means tokenState holds the current token
        // when the screen first reads it.
        updateToken()
        binding.composeView.setContent {
            CoponaApiProvider.api.ShopScreen(
                deeplink,
                CoponaData(gpId = shopNativeViewModel.gpId, userId = userId, deviceId = DeviceUtils.getDeviceId(), appCommonExtras = shopAnalyticsArgs?.appCommonExtras),
                createCoponaConfig(),
                StartDestination("home"),
                loginEvents,
                tokenState,
                phoneState,
                coponaListeners()
            )
        }
    }

    private fun updateToken(){
        tokenState.value = LanguageHelper.getToken()
    }

    private fun normalizeUrl(url: String?): String? {
        var finalUrl: String? = url
        try {
            val uri = Uri.parse(url)

            if (uri.getScheme() == null || TextUtils.isEmpty(uri.getScheme())) {
                finalUrl = "http://$url"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return finalUrl
    }

    override fun onFocusChanged(focus: Boolean) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These dependencies are collected before Koin is started, because ShopKoinDependencies
        // needs all three. networkConfig may be null if its provider is unset.
        val commonComponent = NetworkComponentHolder.component.networkClient()

        val analyticsProvider = CommonComponentHolder.componentProvider!!.invoke().analyticsProvider()

        val networkConfig = NetworkComponentHolder.componentProvider?.invoke()?.networkConfig()

        arguments?.getParcelable<ShopNativeFragmentArgument>(ARGUMENT_KEY)?.let {
            argument = it
        }

        // Koin is started only while the fragment has an activity with an application; otherwise
        // this step is skipped.
        activity?.application?.let {
            ShopKoinInjector.initiateKoin(
                it,
                ShopKoinConfig(false, true, userId),
                ShopKoinDependencies(analyticsProvider, commonComponent, networkConfig)
            )
        }

        // Full screen is used only when the argument is present and explicitly true.
        setFullScreen(argument?.isFullScreen == true)

        setActivityUiFlag(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentShopNativeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The argument's deeplink is resolved first, then normalized. A null from either step
        // opens the shop without a deeplink.
        loadShopPage(normalizeUrl(DeeplinkingUtils.resolveDeeplink(argument?.deeplink)))
    }

    companion object {

        /**
         * The same key is used by newInstance to write the argument and by onCreate and
         * shopAnalyticsArgs to read it.
         */
        private const val ARGUMENT_KEY = "shop_native_args"

        @JvmStatic
        fun newInstance(args: ShopNativeFragmentArgument): ShopNativeFragment {
            return ShopNativeFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_KEY, args)
                }
            }
        }
    }
}
