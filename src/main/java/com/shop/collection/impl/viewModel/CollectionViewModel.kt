/*
 * Keeps a paged collection list as Compose state and maps product variants to card models.
 * loadCollectionData checks a guard, sets LOADING or PAGINATING, then collects the use case flow.
 * A success replaces or appends items and advances page, while an error sets ERROR. The guard and
 * the success branch share page, isLoading and state, so the values one call leaves decide whether
 * the next call runs.
 */
package com.shop.collection.impl.viewModel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.state2.Result2
import com.shop.common.api.ListState
import com.shop.common.api.data.CollectionItem
import com.shop.common.api.data.ProductVariant
import com.shop.common.ui.feed.productCard.ProductCardUiModel
import domain.CollectionUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CollectionViewModel(
    private val collectionUseCase: CollectionUseCase,
) : ViewModel() {

    val collectionList = mutableStateListOf<CollectionItem>()

    private var page by mutableStateOf(1)
    /**
     * Set to whether the last successful response had a nextPage, and read by the guard as a sign
     * that more pages remain.
     */
    var isLoading by mutableStateOf(false)
    var state by mutableStateOf(ListState.IDLE)
    var canFetch = true


    fun loadCollectionData(collectionId: String?) = viewModelScope.launch(Dispatchers.Default) {
        // Load the first page, retry after an error, or load a later one only while more remain and
        // no request is in progress
        if (page != 1 && state != ListState.ERROR && (page == 1 || !isLoading || state != ListState.IDLE)) {
            return@launch
        }

        state = if (page == 1) {
            ListState.LOADING
        } else {
            ListState.PAGINATING
        }

        collectionUseCase.getCollectionData(
            gender = readGender(),
            collectionId = collectionId,
            page = page,
            limit = 10
        ).collect {
            when (it) {
                is Result2.Success -> {
                    val response = it.data

                    isLoading = response?.nextPage != null
                    if (page == 1) {
                        collectionList.clear()
                        collectionList.addAll(
                            response?.items ?: emptyList()
                        )
                    } else {
                        collectionList.addAll(response?.items ?: emptyList())
                    }
                    // State follows the item count, not nextPage. An empty page ends paging even
                    // when nextPage is set. A non-empty last page stays IDLE, but isLoading false
                    // keeps the guard closed.
                    state = if (response?.items.isNullOrEmpty()) {
                        ListState.PAGINATION_EXHAUST
                    } else {
                        ListState.IDLE
                    }

                    if (isLoading) {
                        // A response with nextPage 2 moves page to 2. Without nextPage, page is
                        // left as it is, and while it is 1 each call reloads and replaces the
                        // list.
                        page = response?.nextPage ?: 1
                    }
                }

                is Result2.Error -> {
                    // The ERROR state lets the guard accept a retry of the same page.
                    isLoading = false
                    state = ListState.ERROR
                }

                else -> {}
            }
        }
    }

    fun buildProductCard(
        header: String?,
        productCard: ProductVariant?,
    ): ProductCardUiModel = ProductCardUiModel(
        header = header,
        title = productCard?.title,
        subTitle = productCard?.subtitle,
        price = productCard?.price,
        ogPrice = productCard?.originalPrice,
        brand = productCard?.brand,
        discount = productCard?.discountLabel,
        badge = productCard?.badge,
        ribbon = productCard?.ribbon,
        colorVideo = productCard?.video ?: productCard?.fallbackVideo,
        card = productCard?.video,
        callToAction = productCard?.callToAction,
    )

    private fun readGender(): String? {
        return collectionUseCase.getGender()
    }
}
