/*
 * Shows a product's rating and review screen, with data loaded through a RatingReviewViewModel
 * resolved from Koin. RatingReviewContentPage starts a fetch once, then shows a loader, an error
 * screen whose retry fetches again, or the content, based on the Resource in the view model's
 * flow. RatingReviewContent draws a toolbar with back and cart actions above a lazy list whose
 * rows are chosen by each section's text key.
 */
package com.shop.pdp.impl.ui.review

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.shop.common.api.actions.Actions
import com.shop.common.api.data.CustomerPhotoModel
import com.shop.common.api.data.CustomerReviewsModel
import com.shop.common.api.data.RatingReviewModel
import com.shop.common.api.data.Reviews
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.common.Resource
import com.shop.common.ui.common.Container
import com.shop.common.ui.ratingReview.CustomerPhotosView
import com.shop.common.ui.ratingReview.CustomerReviewView
import com.shop.common.ui.ratingReview.RatingComposable
import com.shop.common.ui.toolbar.MenuAction
import com.shop.common.ui.toolbar.NavigationAction
import com.shop.common.ui.toolbar.ToolBar
import com.shop.pdp.impl.viewModel.RatingReviewViewModel

import org.koin.compose.koinInject

@Composable
fun RatingReviewContentPage(action: Actions, sharedViewModel: SharedViewModel) {
    val model = koinInject<RatingReviewViewModel>()
    // The constant key makes the fetch run once when the page enters composition, not on every
    // recomposition; it runs again only if the page leaves and returns.
    LaunchedEffect("init") {
        model.fetchRatingReviewData()
    }
    when (val result =
        model.ratingReviewFlow.collectAsState().value) {
        is Resource.LoadingResult -> {
            LoaderScreen()
        }

        is Resource.ErrorResult -> {
            ErrorScreen {
                model.fetchRatingReviewData()
            }
        }

        is Resource.SuccessResult -> {
            // A success with null data draws nothing at all. Inside this block the name model
            // refers to the loaded data, not the view model.
            result.data?.let { model ->
                Container{
                    RatingReviewContent(action, sharedViewModel = sharedViewModel, model)
                }
            }
        }
    }

}


@Composable
fun RatingReviewContent(actions: Actions, sharedViewModel: SharedViewModel, ratingReviewModel: RatingReviewModel) {
    // Collected as state so the cart badge in the toolbar recomposes whenever the shared count
    // changes.
    val cartCount by sharedViewModel.cartCountFlow.collectAsState()
    val state = rememberLazyListState()

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
    ) {
        // Main content
            ToolBar(
                actions = actions,
                title = "Rating & Reviews",
                    navigationAction = NavigationAction.Back(
                    sharedViewModel,
                    screenName = "play_and_win"
                ),
                menuActions = listOf(
                    MenuAction.Cart(sharedViewModel, cartCount, screenName = "play_and_win")
                )
            )

        // Scrollable part


        Box(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                state = state,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(color = Color.White)
            ) {

                // Null sections become an empty list, which leaves an empty white area under the
                // toolbar.
                val ratings = ratingReviewModel.sections ?: emptyList()

                // Each row is chosen by its text key; any key other than the three below draws
                // nothing for that row. The safe casts yield null when the item's type does not
                // match its key.
                itemsIndexed(ratings) { index, item ->
                    when (item.text) {
                        "customerPhotos" -> {
                            // The explicit receiver is needed because these views extend the
                            // LazyColumn's list scope, while inside the row lambda the implicit
                            // receiver is the item scope.
                            this@LazyColumn.CustomerPhotosView(item as? CustomerPhotoModel) {
                                // Handle callback for customerPhotos
                                actions.openCustomerPhoto()
                            }
                        }
                        "ratingDetails" -> {
                            (item as? Reviews)?.run { this@LazyColumn.RatingComposable(this) }
                            }

                        "customerReviews" -> {
                            this@LazyColumn.CustomerReviewView(item as? CustomerReviewsModel) {
                                // The review is stored first so it is already set on the shared
                                // view model when the detail screen is opened.
                                sharedViewModel.selectedReview = it
                                actions.openCustomerReviewDetail()
                            }
                        }
                    }
                }
            }

        }
    }
}
