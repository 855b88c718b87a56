/*
 * Shows customer review photos in a three-column grid under a toolbar with back and cart actions.
 * CustomerPhotoContentPage gets RatingReviewViewModel from Koin, starts fetchCustomerReviewData,
 * and switches on the collected Resource state between a loader, a retryable error screen and the
 * content. On success the model goes to CustomerPhotoContent, which draws each review's first
 * image. Tapping a photo stores that review in sharedViewModel.selectedReview before calling
 * actions.openCustomerReviewDetail, so the selection is in shared state before navigation starts.
 */
package com.shop.pdp.impl.ui.review

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.CustomerReviewModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.common.Resource
import com.shop.common.ui.common.Container
import com.shop.common.ui.ratingReview.CustomerPhotosItemView
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.toolbar.MenuAction
import com.shop.common.ui.toolbar.NavigationAction
import com.shop.common.ui.toolbar.ToolBar
import com.shop.pdp.impl.viewModel.RatingReviewViewModel
import kotlin.collections.emptyList
import org.koin.compose.koinInject

@Composable
fun CustomerPhotoContent(
    actions: Actions,
    sharedViewModel: SharedViewModel,
    customerReviewModel: CustomerReviewModel?,
) {
    // A null model draws nothing at all, not even the toolbar, so the user sees a blank page
    // rather than an empty grid.
    customerReviewModel ?: return
    // The cart count is collected as Compose state, so the cart menu action recomposes whenever
    // cartCountFlow emits.
    val cartCount = sharedViewModel.cartCountFlow.collectAsState()
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ToolBar(
            actions = actions,
            title = "Customer Photos",
            navigationAction = NavigationAction.Back(sharedViewModel, "play_and_win"),
            menuActions = listOf(MenuAction.Cart(sharedViewModel, cartCount.value, "play_and_win")),
        )

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = PaddingValues(AppDimens.dp16),
                verticalArrangement = Arrangement.spacedBy(AppDimens.dp8),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.dp8),
            ) {
                // Null reviews are treated as an empty list, which gives a grid with no cells
                // instead of a crash.
                val reviews = customerReviewModel.reviews ?: emptyList()
                // A review whose images list is null or empty is still a grid item but draws
                // nothing, and only the first image of each review is shown.
                itemsIndexed(reviews) { _, review ->
                    review.images?.firstOrNull()?.let {
                        CustomerPhotosItemView(
                            modifier = Modifier.size(AppDimens.dp100).clip(RoundedCornerShape(AppDimens.dp6)),
                            customerPhoto = it,
                            onPhotoClick = {
                                sharedViewModel.selectedReview = review
                                actions.openCustomerReviewDetail()
                            },
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun CustomerPhotoContentPage(action: Actions, sharedViewModel: SharedViewModel) {
    val ratingReviewViewModel: RatingReviewViewModel = koinInject()
    // The constant key runs the fetch once when this page enters composition, and not again on
    // recomposition.
    LaunchedEffect("init") {
        ratingReviewViewModel.fetchCustomerReviewData()
    }
    val customerReviewResult = ratingReviewViewModel.customerReviewFlow.collectAsState().value
    when (customerReviewResult) {
        is Resource.LoadingResult -> {
            LoaderScreen()
        }
        is Resource.ErrorResult -> {
            // Retry calls the same fetch, and the collected flow then drives the page back through
            // loading to success or error.
            ErrorScreen {
                ratingReviewViewModel.fetchCustomerReviewData()
            }
        }
        is Resource.SuccessResult -> {
            val data = customerReviewResult.data
            // A success carrying null data renders nothing, and so does any other Resource subtype
            // through the empty else branch.
            data ?: return
            Container {
                CustomerPhotoContent(action, sharedViewModel, data)
            }
        }
        else -> {}
    }
}
