/*
 * Backs the home screen: it loads the navigation drawer when created, loads onboarding data on
 * request, pushes a chosen gender to the persona service and pages through the home feed.
 * Onboarding and drawer results go out as StateFlows of Resource, while the feed uses Compose
 * state for its items, the page number and a ListState. That ListState gates every feed request,
 * because loadHomeData returns early unless it is IDLE. A successful persona update either opens
 * home or, when it came from the drawer, reloads the feed from its current page.
 */
package com.shop.home.impl.viewModel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.state2.Result2
import com.shop.common.api.Actions
import com.shop.common.api.ListState
import com.shop.common.api.data.CollectionItem
import com.shop.common.api.data.NavDrawerData
import com.shop.common.api.data.OnboardingData
import com.shop.common.api.data.ProductVariant
import com.shop.common.api.data.TrendCardData
import com.shop.common.ui.common.Resource
import com.shop.common.ui.feed.heroCard.TrendCardUiModel
import com.shop.common.ui.feed.productCard.ProductCardUiModel
import usecase.HomeActionUseCase
import usecase.HomeBannerUseCase
import usecase.HomeFeedUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The banner use case handles persona and onboarding calls, the feed use case handles the drawer
 * and the starting gender, and the action use case handles feed pages.
 */
class HomeViewModel(
    private val onboardingUseCase: HomeBannerUseCase,
    private val navDrawerUseCase: HomeFeedUseCase,
    private val homeUseCase: HomeActionUseCase
) : ViewModel(){
    /**
     * Starts as Loading and is written by both updateUserPersona and loadOnboarding, so the latest
     * emission from either one wins.
     */
    private val onboardingState =
        MutableStateFlow<Resource<OnboardingData>>(Resource.LoadingResult())
    val onboardingFlow = onboardingState.asStateFlow()
    private val navDrawerState =
        MutableStateFlow<Resource<NavDrawerData>>(Resource.LoadingResult())
    val navDrawerFlow: StateFlow<Resource<NavDrawerData>> get() = navDrawerState
    /**
     * Seeded once, at construction, from the drawer use case.
     */
    private val genderState= MutableStateFlow(initialGender())
    val homeItems = mutableStateListOf<CollectionItem>()
    /**
     * Holds the next page number the feed returned; 0 means the first page has not loaded yet.
     */
    private val _page = mutableStateOf(0)
    private val page: Int get() = _page.value
    private val _listState = mutableStateOf(ListState.IDLE)
    val listState: ListState get() = _listState.value
    var isFirstLoad = true
    /**
     * The drawer is fetched once per ViewModel; loadNavigationDrawer can be called again to
     * refresh it.
     */
    init {
        loadNavigationDrawer()
    }
    /**
     * A null variant yields a card with only the header set and every other field null.
     */
    fun buildProductCard(
        header: String?,
        productCard: ProductVariant?,
    ) = ProductCardUiModel(
        headerName = header,
        image = productCard?.image,
        brand =productCard?.brand,
        description = productCard?.description,
        price =productCard?.price,
        originalPrice =productCard?.originalPrice,
        discount =productCard?.discount,
        rating =   productCard?.rating,
        reviewCount = productCard?.reviewCount,
        color =productCard?.color,
        size = productCard?.size,
        dealId = productCard?.dealId,
        stock = productCard?.stock,
        badge = productCard?.badge,
        sku = productCard?.sku
    )
    fun buildHeroCard(
        trendCardData: TrendCardData?,
        header: String?
    ) = TrendCardUiModel(
        image= trendCardData?.image,
        headerName = header,
        description = trendCardData?.description,
        badge =trendCardData?.badge,
        carousalId =trendCardData?.carousalId,
        url =trendCardData?.url,
        title =trendCardData?.title,
    )

    /**
     * After this, the next loadHomeData fetches page 0 and replaces homeItems instead of appending
     * to them.
     */
    fun resetState() {
        isFirstLoad = true
        setPage(0)
        setListState(ListState.IDLE)
    }
    /**
     * updateUserPersona starts right away and does not wait for the launched emit and reset to
     * finish.
     */
    fun setGender(gender: String,actions: Actions,isFromDrawer: Boolean= false) {
        viewModelScope.launch(Dispatchers.IO) {
            genderState.emit(gender)
            resetState()
        }
        updateUserPersona(gender,actions,isFromDrawer)
    }

    fun setListState(state: ListState) {
        _listState.value = state
    }
    private fun setPage(newPage: Int) {
        _page.value = newPage
    }
    /**
     * From the drawer, setting LOADING first also blocks loadHomeData until the outcome comes
     * back.
     */
    fun updateUserPersona(gender: String?,actions: Actions,isFromDrawer: Boolean) {
        if (isFromDrawer) {
            setListState(ListState.LOADING)
        }
        viewModelScope.launch(Dispatchers.IO) {
            onboardingUseCase.updatePersona(gender).collect { result ->
                when (result) {
                    is Result2.Loading -> onboardingState.value = Resource.LoadingResult()
                    is Result2.Success -> {
                        if (gender != null) {
                            // The gender is stored only once the server accepts it.
                            onboardingUseCase.saveGender(gender)
                        }
                        if (!isFromDrawer)
                            // The collection runs on IO, so navigation is switched to Main.
                            withContext(Dispatchers.Main) {
                                actions.openHome()
                            }
                        else {
                            // This must come before loadHomeData, which does nothing unless the
                            // state is IDLE.
                            setListState(ListState.IDLE)
                            loadHomeData(null)
                        }
                    }
                    is Result2.Error -> {
                        // Drawer failures surface through the list state, while onboarding
                        // failures surface as an error message.
                        if(isFromDrawer){
                            setListState(ListState.ERROR)
                        }else{
                            onboardingState.value = Resource.ErrorResult("Error updating persona: ${result.exception}")
                        }
                    }
                }
            }
        }

    }
    /**
     * For example, after page 0 returns nextPage 2, page is 2 and the state is IDLE, so this is
     * true; during a load or after exhaustion it is false.
     */
    fun canLoadMore(): Boolean = page > 0 && listState == ListState.IDLE
    private fun initialGender(): String  = navDrawerUseCase.initialGender()

    fun getGenderFlow(): StateFlow<String > { return genderState }

    fun loadHomeData(gender: String?) = viewModelScope.launch(Dispatchers.IO) {
        if (listState != ListState.IDLE) return@launch
        // Page 0 shows a full LOADING state, while later pages show PAGINATING.
        setListState(if (page == 0) ListState.LOADING else ListState.PAGINATING)

        homeUseCase.fetchHomeFeed(page, gender).collect { apiRes ->
            when (apiRes) {
                is Result2.Success -> {
                    // Missing data is an error only on the first page; on later pages the state
                    // returns to IDLE so the load can be retried.
                    val body = apiRes.data ?: return@collect setListState(
                        if (page == 0) ListState.ERROR else ListState.IDLE
                    )
                    if (page == 0) homeItems.clear()
                    homeItems.addAll(body.items?: emptyList())
                    // For example, 20 items with nextPage 3 set page to 3 and reopen the gate; a
                    // null nextPage or an empty page sets PAGINATION_EXHAUST, which blocks any
                    // further load until resetState.
                    if (body.nextPage != null && !body.items.isNullOrEmpty()) {
                        body.nextPage?.let { setPage(it) }
                        setListState(ListState.IDLE)           // allow next load
                    } else {
                        setListState(ListState.PAGINATION_EXHAUST)
                    }
                }
                is Result2.Error -> {
                    // Loading emissions from the feed are ignored, since the ListState already
                    // reflects progress.
                    setListState(if (page == 0) ListState.ERROR else ListState.IDLE)
                }
                else -> Unit
            }
        }
    }
    fun loadNavigationDrawer() {
        viewModelScope.launch(Dispatchers.IO) {
            navDrawerUseCase.fetchNavDrawer().collect { result ->
                when (result) {
                    is Result2.Loading -> navDrawerState.value = Resource.LoadingResult()
                    is Result2.Success -> navDrawerState.value = result.data?.let { Resource.SuccessResult(it) } ?: Resource.ErrorResult("Error fetching navDrawer data")
                    is Result2.Error -> navDrawerState.value = Resource.ErrorResult("Error fetching navDrawer data: ${result.exception}")
                }
            }
        }
    }

    fun loadOnboarding() {
        viewModelScope.launch(Dispatchers.IO) {
            onboardingUseCase.fetchOnboarding().collect { result ->
                when (result) {
                    is Result2.Loading -> onboardingState.value = Resource.LoadingResult()
                    is Result2.Success ->  onboardingState.value = Resource.SuccessResult(result.data)
                    is Result2.Error -> onboardingState.value = Resource.ErrorResult("Error fetching onboarding data: ${result.exception}")
                }
            }
        }
    }


}
