/*
 * Builds the rate-and-review screen for a product: a header with the first product image and
 * description, a five-step rating row, an optional comment field, a photo section and a bottom
 * Submit bar. WriteReviewContentPage holds a submitted flag and hands it to WriteReviewPage, which
 * injects RatingReviewViewModel, reacts to its reviewSuccessFlow and composes WriteReviewContent.
 * WriteReviewContent owns the rating, comment and image-URI state and passes each down as a
 * mutable holder that the child composables write into directly. Submit does nothing until a
 * rating above zero is chosen. A non-null success result sets the flag, after which
 * WriteReviewPage composes nothing.
 */
package com.shop.pdp.impl.ui.review

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import coil3.Uri
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.CartDetails
import com.shop.common.api.data.Media
import com.shop.common.api.data.ReviewSuccessModel
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.common.Resource
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.toolbar.MenuAction
import com.shop.common.ui.toolbar.NavigationAction
import com.shop.common.ui.toolbar.ToolBar
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.VerticalDivider
import com.shop.common.ui.util.NetworkImageAtom
import com.shop.common.ui.util.showStyledText
import com.shop.pdp.impl.viewModel.RatingReviewViewModel
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import com.selrofen.shop.copona.injector.generated.resources.Res
import com.selrofen.shop.copona.injector.generated.resources.ic_star
import com.selrofen.shop.copona.injector.generated.resources.ic_white_star
import org.koin.compose.koinInject

/**
 * Draws five tappable rating icons; tapping one writes its fixed value from 1 to 5 into
 * ratingValue, and the resulting recomposition repaints every icon.
 */
@Composable
fun GiveRating(ratingValue: MutableState<Int>) {
    VerticalDivider()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .padding(AppDimens.dp16)
    ) {

        showStyledText(
            title = "Rate Product",
            fontWeight = FontWeight.Bold,
            fontSize = AppDimens.spDefault,
            textColor = Color.Black
        )

        SpacerVerticalAtom(AppDimens.dpDefault)

        Row(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {

            // An item is highlighted when the rating reaches its value
            val animatedThumbRes = Res.drawable.let {
                // Each icon uses a range that ends at 5 and starts at its own value, so a rating
                // of 3 lights the first three icons and leaves the last two white; a rating of 0
                // leaves all five white.
                if (ratingValue.value in 1..5) it.ic_star else it.ic_white_star
            }
            GiveRatingItem(animatedThumbRes, "Terrible", {
                ratingValue.value = 1
            })

            SpacerHorizontalAtom(AppDimens.dp16)

            val animatedThumbRe = Res.drawable.let {
                if (ratingValue.value in 2..5) it.ic_star else it.ic_white_star
            }
            GiveRatingItem(animatedThumbRe, "Poor", {
                ratingValue.value = 2
            })

            SpacerHorizontalAtom(AppDimens.dp16)

            val animatedThumbRes3 = Res.drawable.let {
                if (ratingValue.value in 3..5) it.ic_star else it.ic_white_star
            }
            GiveRatingItem(animatedThumbRes3, "Average", {
                ratingValue.value = 3
            })

            SpacerHorizontalAtom(AppDimens.dp16)

            val animatedThumbRes4 = Res.drawable.let {
                if (ratingValue.value in 4..5) it.ic_star else it.ic_white_star
            }
            GiveRatingItem(animatedThumbRes4, "Good", {
                ratingValue.value = 4
            })

            SpacerHorizontalAtom(AppDimens.dp16)

            // Only a rating of exactly 5 lights this last icon, which matches the 5..5 range the
            // pattern above would give.
            val animatedThumbRes5 = if (ratingValue.value == 5) {
                Res.drawable.ic_star
            } else {
                Res.drawable.ic_white_star
            }
            GiveRatingItem(animatedThumbRes5, "Excellent", {
                ratingValue.value = 5
            })
        }
    }
}

/**
 * One rating option with its icon over its label; only the 24dp icon is clickable, not the label
 * text.
 */
@Composable
fun GiveRatingItem(
    icon: DrawableResource,
    title: String,
    onItemClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = "drawable icons",
            modifier = Modifier
                .size(AppDimens.dp24)
                .clickable(onClick = onItemClick),
            tint = Color.Unspecified
        )

        SpacerVerticalAtom(AppDimens.dpDefault)

        showStyledText(
            title = title,
            fontWeight = FontWeight.Medium,
            fontSize = AppDimens.sp14,
            textColor = Color.Black
        )
    }
}

/**
 * Shows the product thumbnail next to its description; both inputs may be null.
 */
@Composable
fun ProductDetail(image: Media?, description: String?) {
    VerticalDivider()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .padding(AppDimens.dp16)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start
        ) {
            NetworkImageAtom(
                imageUrl = image?.url ?: "",
                modifier = Modifier
                    .padding(
                        start = AppDimens.dp4,
                        end = AppDimens.dp10
                    )
                    .size(AppDimens.dp60)
                    .clip(RoundedCornerShape(AppDimens.dpDefault)),
                contentScale = ContentScale.Crop
            )

            showStyledText(
                title = description ?: "",
                fontWeight = FontWeight.Medium,
                fontSize = AppDimens.spDefault,
                textColor = Color.Black,
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth(),
                maxLines = 2
            )
        }
    }
}

/**
 * Wraps the photo picker under a heading; uriList is the same list instance that
 * WriteReviewContent reads when Submit is tapped.
 */
@Composable
fun UploadImageView(
    uriList: MutableList<Uri>
) {
    VerticalDivider()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .padding(AppDimens.dp16)
    ) {

        showStyledText(
            title = "Add Photos (Optional)",
            fontWeight = FontWeight.Bold,
            fontSize = AppDimens.spDefault,
            textColor = Color.Black
        )

        SpacerVerticalAtom(AppDimens.dpDefault)

        // The list is passed through unchanged, so whatever UploadImagePermission puts in it is
        // what gets submitted.
        UploadImagePermission(uriList)
    }
}

/**
 * Binds the comment field to reviewCommentValue; every keystroke replaces the whole stored string.
 */
@Composable
fun WriteReview(
    reviewCommentValue: MutableState<String>
) {
    VerticalDivider()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .padding(AppDimens.dp16)
    ) {

        showStyledText(
            title = "Write a Review (Optional)",
            fontWeight = FontWeight.Bold,
            fontSize = AppDimens.spDefault,
            textColor = Color.Black
        )

        SpacerVerticalAtom(AppDimens.dpDefault)

        // The field has a fixed 100dp height and shows at most five lines at a time.
        OutlinedTextField(
            value = reviewCommentValue.value,
            onValueChange = {newText ->
                reviewCommentValue.value = newText
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(AppDimens.dp100),
            placeholder = {
                Text("Write your review")
            },
            maxLines = 5,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                focusedBorderColor = Color.LightGray,
                unfocusedBorderColor = Color.LightGray
            )
        )
    }
}

/**
 * The Submit bar is aligned to the bottom of the enclosing Box, so it overlays the scrolling list
 * instead of following it.
 */
@Composable
fun BoxScope.WriteReviewBottom(
    isReadyToSubmit: Boolean,
    onReviewSubmitClick: () -> Unit,
) {
    // Black background with white text when ready, light gray with black text otherwise; the same
    // textColor also tints the arrow icon.
    val color = if (isReadyToSubmit) Color.Black else Color.LightGray
    val textColor = if (isReadyToSubmit) Color.White else Color.Black

    Row(
        modifier = Modifier
            .padding(
                start = AppDimens.dp16,
                end = AppDimens.dp16,
                bottom = AppDimens.dp16
            )
            .fillMaxWidth()
            .height(AppDimens.dp24)
            .shadow(
                elevation = AppDimens.dp10,
                shape = RoundedCornerShape(AppDimens.dp8)
            )
            .clip(RoundedCornerShape(AppDimens.dp8))
            .background(color)
            .align(Alignment.BottomCenter)
            .clickable {
                // The bar stays clickable in both states, so this check is what keeps the submit
                // callback from running while no rating is chosen.
                if (isReadyToSubmit) {
                    onReviewSubmitClick()
                }
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        showStyledText(
            title = "Submit",
            fontWeight = FontWeight.Normal,
            fontSize = AppDimens.spDefault,
            textColor = textColor
        )

        SpacerHorizontalAtom(AppDimens.dp4)

        Icon(
            painter = painterResource(SharedResourceProvider.icons.chevron),
            contentDescription = "drawable icons",
            modifier = Modifier
                .size(AppDimens.dp16)
                .rotate(180f),
            tint = textColor
        )
    }
}

/**
 * Holds the form state and lays out the sections in order: product, rating, comment, photos.
 */
@Composable
fun WriteReviewContent(
    actions: Actions,
    viewModel: RatingReviewViewModel,
    sharedViewModel: SharedViewModel,
    image: Media?,
    description: String?
) {
    val listState = rememberLazyListState()
    // The cart count is collected so the toolbar's cart action recomposes whenever the shared cart
    // flow emits.
    val cartState = sharedViewModel.cartCountFlow.collectAsState()

    // The rating and comment use rememberSaveable and survive recreation. uriList below uses plain
    // remember, so attached images are lost on recreation.
    val ratingValue = rememberSaveable { mutableStateOf(0) }
    val reviewCommentValue = rememberSaveable { mutableStateOf("") }
    // A snapshot state list, so adding or removing a URI recomposes the readers of this list.
    val uriList = remember { mutableStateListOf<Uri>() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.colorPalette46)
    ) {
        ToolBar(
            actions,
            "Rate A Product",
            navigationAction = NavigationAction.Back(sharedViewModel, "play_and_win"),
            menuActions = listOf(
                MenuAction.Cart(
                    sharedViewModel,
                    cartState.getCartData(),
                    "play_and_win"
                )
            )
        )

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(AppColors.colorPalette46),
                state = listState
            ) {
                // All four sections sit in a single lazy item, so they are composed and scrolled
                // together as one block.
                item {
                    ProductDetail(image, description)
                    GiveRating(ratingValue)
                    WriteReview(reviewCommentValue)
                    UploadImageView(uriList)
                }
            }

            WriteReviewBottom(
                isReadyToSubmit = isReadyToSubmit(ratingValue),
                onReviewSubmitClick = {
                    val selectedImageList = mutableListOf<String>()
                    uriList.forEach {
                        // Each URI is sent as its string form; with two attached images the view
                        // model receives a list of two strings in attachment order.
                        selectedImageList.add(it.toString())
                    }
                    viewModel.submitRatingReviewData(
                        ratingValue.value.toInt(),
                        reviewCommentValue.value,
                        selectedImageList
                    )
                }
            )
        }
    }

}

/**
 * Reads the current value during composition, which subscribes the caller to later cart updates.
 */
private fun State<CartDetails?>.getCartData(): CartDetails? {
    return value
}

/**
 * Entry point; the submitted flag uses plain remember, so it starts false again whenever this
 * composable leaves and re-enters composition.
 */
@Composable
fun WriteReviewContentPage(action: Actions, sharedViewModel: SharedViewModel) {
    val isReviewSubmitted = remember { mutableStateOf(false) }
    WriteReviewPage(action, sharedViewModel, isReviewSubmitted)
}

@Composable
fun WriteReviewPage(
    action: Actions,
    sharedViewModel: SharedViewModel,
    isReviewSubmitted: MutableState<Boolean>
) {
    // Once the flag is true the whole page composes nothing, which also stops the success branch
    // below from running again.
    if (!isReviewSubmitted.value) {
        // Rate And Reviews Page
        val model = koinInject<RatingReviewViewModel>()

        val pdp = sharedViewModel.pdpModel

        // The view model's result flow drives the branches below; WriteReviewContent is composed
        // after them in every state, including loading and error.
        val uiState = model.reviewSuccessFlow.collectAsState()

        when (uiState.getUiState()) {
            is Resource.LoadingResult -> {
                LoaderScreen()
            }

            is Resource.ErrorResult -> {
                // The retry action calls fetchRatingReviewData, not the submit method.
                ErrorScreen { model.fetchRatingReviewData() }
            }

            is Resource.SuccessResult -> {
               // The when branch already matched SuccessResult, so this cast reads the same value
               // that was tested.
               val resultResponse = (uiState.getUiState() as Resource.SuccessResult<ReviewSuccessModel?>).data
                // A success with null data is ignored, leaving the form on screen.
                if (resultResponse != null) {
                    // The result is stored on the shared view model before navigating, so it is
                    // already set when openReviewGratification runs.
                    sharedViewModel.reviewSuccess = resultResponse
                    isReviewSubmitted.value = true
                    action.openReviewGratification.invoke()
                }
            }

            else -> {}
        }

        // Fetch the first element of productImages if available
        val image = sharedViewModel.pdpModel?.productImages?.firstOrNull()

        // pdp is read once above for the description, while the image reads pdpModel again; an
        // empty or null image list gives a null image.
        WriteReviewContent(
            action,
            model,
            sharedViewModel,
            image = image,
            description = pdp?.description
        )
    }
}

/**
 * Reads the current Resource during composition, so each new emission recomposes WriteReviewPage.
 */
private fun State<Resource<ReviewSuccessModel?>>.getUiState() =
    value

/**
 * Takes the state holder rather than an Int, so it reads the rating at the moment it is called.
 */
fun isReadyToSubmit(
    ratingValue: MutableState<Int>
): Boolean {
    // Submit is enabled once a rating from 1 to 5 is chosen. The comment and images are optional.
    // Example: rating 4 with no text and no image gives true.
    return ratingValue.value > 0
}
