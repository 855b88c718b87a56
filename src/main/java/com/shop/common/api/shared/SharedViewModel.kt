/*
 * Holds session, cart and recommendation state shared across screens, with most profile getters
 * reading fields of a SessionCache that init, the deep-link handlers and two flow collectors
 * write. init fills the cache from its six arguments and starts collectors that copy non-empty
 * values of jwtTokenFlow and mobileNumberFlow into it. getCartCountData and
 * fetchRecommendationData launch IO coroutines that collect repository results into cartCountFlow,
 * the badge listener, and the Compose-observed recommendationList and listState. A new
 * recommendation request starts only while listState is IDLE.
 */
package com.shop.common.api.shared

import analytics.core.EventDao
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dorririx.composable_respository.createEnvironment
import app.shop.paging.ShopProductFlowRepository
import app.state2.Result2
import com.shop.common.api.ListState
import com.shop.common.api.data.CartDetails
import com.shop.common.api.data.CheckOutModel
import com.shop.common.api.data.DisplayValue
import com.shop.common.api.data.CustomerReviewItem
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.data.ReviewSuccessModel
import com.shop.common.api.data.PdpModel
import com.shop.common.api.network.NetworkState
import com.shop.common.api.network.NetworkStatusObserver
import st.DeeplinkHosts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import usecase.ConfigProviderRepository
import scope.ScopedViewModel
import scope.toCoroutineScope
import shoptab.CartControls

class SharedViewModel(
    private val sharedUseCase: SessionCache,
    val analyticsManager: EventDao,
    private val networkStatusObserver: NetworkStatusObserver,
    private val configUseCase: ConfigProviderRepository,
    private val recommendationUseCase: ShopProductFlowRepository
) : ScopedViewModel() {
    var hasMore: Boolean = false
    var isRefreshing: Boolean = false
    var cartBadgeListener: CartControls? = null
    var orderSummary: CheckOutModel? = null
    var isLoggedIn: Boolean = false
    var sessionId: String? = null
    var uniqueId: String? = null
    var isInitialized: Boolean = false
    var isNotified = false
    var isSubscribed: Boolean = false
    var placedOrder: PlaceOrderModel? = null
    var selectedReview: CustomerReviewItem? = null
    var pdpModel: PdpModel? = null
    var reviewSuccess: ReviewSuccessModel? = null
    var referralCode: String? = null
    var lastVariantId: Long? = null
    /**
     * A replay of one with DROP_OLDEST means emitting never suspends and replayCache holds just
     * the latest value, which isUserLoggedIn reads.
     */
    var refreshSignal = MutableSharedFlow<Boolean>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )


    val isLoggedInFlow = MutableStateFlow<Boolean>(false)

    /**
     * The host's login state is handed in as refreshSignal; false until it has emitted.
     */
    val isUserLoggedIn: Boolean
        get() = refreshSignal.replayCache.lastOrNull() ?: false

    /** What the user tapped last to leave a page (cart icon, buy with COD, go to cart). */
    var clickSource: String? = null
        private set
    private val _isInCartState = mutableStateOf(false)
    /**
     * Exposed as MutableState, so callers can write it directly even though the backing field is
     * private.
     */
    val isInCartState: MutableState<Boolean> get() = _isInCartState

    var jwtTokenFlow = MutableStateFlow<String?>(null)
    val mobileNumberFlow = MutableStateFlow<String?>(null)
    val isLoadingFlow = MutableStateFlow<Boolean>(false)
    private val isWebViewOpenedFlow = MutableStateFlow<Boolean>(false)
    private val _cartCountFlow = MutableStateFlow<CartDetails?>(null)
    val cartCountFlow: StateFlow<CartDetails?> get() = _cartCountFlow

    /**
     * The next page to request; 0 means the first page, which picks LOADING over PAGINATING and
     * makes results replace rather than extend recommendationList.
     */
    private var pageNumber by mutableStateOf(0)
    val internalCartVariantIds = HashSet<Long>()
    var listState by mutableStateOf(ListState.IDLE)
    val recommendationList = mutableStateListOf<DisplayValue>()


    /**
     * Reads country, which the mobileNumberFlow collector fills; an empty string when unset.
     */
    val appId: String
        get() = sharedUseCase.country ?: ""
    /**
     * Reads profileImage, written from init's apiKey.
     */
    val language: String?
        get() = sharedUseCase.profileImage

    /**
     * Reads locale, written from init's gpid.
     */
    val customerSegment: String?
        get() = sharedUseCase.locale

    /**
     * Reads lastName, written from the utm_source deep-link parameter.
     */
    val email: String?
        get() = sharedUseCase.lastName


    /**
     * Reads userId, written from the utm_medium deep-link parameter.
     */
    val customerId: String?
        get() = sharedUseCase.userId



    /**
     * Reads phoneNumber, written from init's deviceId.
     */
    val currency: String?
        get() = sharedUseCase.phoneNumber

    /**
     * Reads refreshToken, written from init's glImpId.
     */
    val fpn: String?
        get() = sharedUseCase.refreshToken

    /**
     * Reads accessToken, kept current by the jwtTokenFlow collector.
     */
    val baseUrl: String?
        get() = sharedUseCase.accessToken

    /**
     * Reads email, written from init's userid.
     */
    val deviceToken: String?
        get() = sharedUseCase.email

    /**
     * Reads firstName, written from init's third argument; getCartCountData passes it to
     * loadGlance.
     */
    val token: String?
        get() = sharedUseCase.firstName


    private fun setUserMobileNumber() {
        scope.toCoroutineScope().launch(Dispatchers.IO) {
            // Collecting a StateFlow never completes, so this runs until the scope is cancelled;
            // null and empty numbers are skipped, leaving the previous cache value.
            mobileNumberFlow.collect { number ->
                number?.let {
                    if (it.isNotEmpty()) {
                        sharedUseCase.country = it
                    }
                }
            }
        }
    }

    private fun handleDeeplinkSource(source: String) {
        sharedUseCase.setCurrency(source)
    }

    private fun setJwtToken() {
        scope.toCoroutineScope().launch(Dispatchers.IO) {
            // Same pattern as setUserMobileNumber, writing only non-empty tokens.
            jwtTokenFlow.collect { token ->
                token?.let {
                    if (it.isNotEmpty()) {
                        sharedUseCase.accessToken = it
                    }
                }
            }
        }
    }

    /**
     * Forwards straight to the badge listener; nothing happens while cartBadgeListener is null,
     * and cartCountFlow is left unchanged.
     */
    fun updateCartCount(count: Int) {
        cartBadgeListener?.setCartCount(count)
    }

    /**
     * The only way to change clickSource from outside, since its setter is private.
     */
    fun setClickSource(source: String) {
        clickSource = source
    }

    fun setWebViewOpened(isWebViewOpened: Boolean) {
        isWebViewOpenedFlow.value = isWebViewOpened
    }


    /**
     * Call before getCartCountData so that token holds the third argument; each call starts one
     * more pair of collectors.
     */
    fun init(
        userid: String?,
        gpid: String?,
        glanceid: String?,
        apiKey: String?,
        glImpId: String?,
        deviceId: String?
    ) {
        sharedUseCase.email = userid
        sharedUseCase.locale = gpid
        sharedUseCase.firstName = glanceid
        sharedUseCase.profileImage = apiKey
        sharedUseCase.refreshToken = glImpId
        sharedUseCase.phoneNumber = deviceId
        setJwtToken()
        setUserMobileNumber()
    }



    fun getCartCountData() {
        scope.toCoroutineScope().launch(Dispatchers.IO) {
            sharedUseCase.loadGlance(token)
                .collect { message ->
                    when (message) {
                        is Result2.Success -> {
                            // A missing count shows as 0 on the badge, while cartCountFlow
                            // receives the data as is, including null.
                            cartBadgeListener?.setCartCount(message.data?.count?:0)
                            _cartCountFlow.value = message.data
                        }

                        is Result2.Error -> {
                            // Errors are only logged, so the badge and cartCountFlow keep their
                            // last values; other result types are ignored.
                            println("Error fetching onboarding data: ${message.exception}") // Handle Error
                        }

                        else -> {}
                    }
                }
        }
    }


    /** Loads the next recommendation page for [gender] while the list is idle. */
    fun fetchRecommendationData(gender: String) {
        scope.toCoroutineScope().launch(Dispatchers.IO) {
            // The check and the state change happen under one lock so two concurrent calls cannot
            // both see IDLE; return@launch releases the lock and ends the coroutine without
            // fetching.
            synchronized(this@SharedViewModel) {
                if (listState != ListState.IDLE) return@launch

                listState = if (pageNumber == 0) ListState.LOADING else ListState.PAGINATING
            }

            val apiResponse =
                recommendationUseCase.fetchProducts(pageNumber, gender)
            apiResponse.collect { message ->
                when (message) {
                    is Result2.Success -> {
                        // A first-page success replaces the list; later pages append to it.
                        message.data?.let { categoryValue ->
                            if (pageNumber == 0) recommendationList.clear()

                            recommendationList.addAll(categoryValue.sections?:emptyList())

                            // Paging continues only with a next key and a non-empty page; for
                            // example, page 0 returning three sections with key 2 sets pageNumber
                            // to 2 and IDLE, so the next call asks for page 2, while an empty page
                            // or a null key ends with PAGINATION_EXHAUST.
                            if (categoryValue.paginationKey != null &&
                                !categoryValue.sections.isNullOrEmpty()) {
                                categoryValue.paginationKey?.let { pageNumber = it.toInt() }
                                listState = ListState.IDLE
                            } else {
                                listState = ListState.PAGINATION_EXHAUST
                            }
                        } ?: run {
                            // Null data is treated like an error: the first page shows ERROR, and
                            // later pages fall back to IDLE so the same page can be requested
                            // again.
                            listState =
                                if (pageNumber == 0) ListState.ERROR else ListState.IDLE
                        }
                    }

                    is Result2.Error -> {
                        listState =
                            if (pageNumber == 0) ListState.ERROR else ListState.IDLE
                    }

                    else -> {}
                }
            }
        }
    }

    fun handleDeeplinkParams(map: Map<String, String>) {
        // clearSession runs before the writes below, so it never undoes values taken from this
        // map; absent keys write nothing.
        sharedUseCase.clearSession()
        map["utm_source"]?.let { source ->
            trackUtmSource(source)
        }
        map["utm_medium"]?.let { medium ->
            trackUtmMedium(medium)
        }

        map["source"]?.let { source ->
            handleDeeplinkSource(source)
        }
    }

    private fun trackUtmMedium(utmMedium: String) {
        sharedUseCase.userId = utmMedium
    }

    private fun trackUtmSource(utmSource: String) {
        sharedUseCase.lastName = utmSource
    }

    fun updateVariantInCartState(
        variantId: Long?,
        isVariantIdPresentInCart: MutableState<Boolean>
    ) {
        // A null variantId leaves the passed state untouched; otherwise the state mirrors
        // membership in internalCartVariantIds.
        variantId?.let {
            val isInCart = internalCartVariantIds.contains(it)
            isVariantIdPresentInCart.value = isInCart
        }
    }

    /**
     * The configured base URL, or an empty string when config has none.
     */
    val recommendationSource: String
        get() = configUseCase.getBaseUrl() ?: ""
    /**
     * Falls back to the default valid hosts when config supplies no sources.
     */
    fun getRecommendationSources(): List<String>? =
        if (configUseCase.getWhitelistedUrls().isNullOrEmpty()) DeeplinkHosts.validHosts.toList() else configUseCase.getWhitelistedUrls()

    /**
     * Returns the observer's StateFlow itself, so a new collector first receives its current
     * value.
     */
    fun getNetworkStatusFlow(): StateFlow<NetworkState?> {
        return networkStatusObserver.networkStatus
    }


    fun generateUniqueId(): String? {
        // Each call overwrites uniqueId, so only the latest id stays readable here.
        uniqueId = createEnvironment().newId()
        return uniqueId
    }

}
