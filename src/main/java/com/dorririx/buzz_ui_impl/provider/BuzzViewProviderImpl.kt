/*
 * Adapts each BuzzViewProvider request to a concrete composable from the UI layer, turning view
 * data and caller callbacks into widget parameters. Each method is stateless and independent, so
 * no call order is required; the caller supplies a Modifier and callbacks, and the provider
 * decides which value from the data each callback receives, such as a URL or a product id. The
 * loading view takes an untyped list and renders only for a LazyPagingItems, choosing a retry or
 * go-back error screen by ErrorType.
 */
package com.dorririx.buzz_ui_impl.provider

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.BuzzUiDrawableRes
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.icErrorFofWishlist
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_impl.ui.view.ErrorViewHandler
import com.dorririx.buzz_ui_impl.ui.view.MediaViewKMP
import com.dorririx.buzz_ui_impl.ui.view.ShopCartView
import com.dorririx.buzz_ui_impl.ui.view.ShopIconTheme
import com.dorririx.buzz_ui_impl.ui.view.LoadingViewKMP
import com.dorririx.buzz_ui_impl.ui.widget.WishlistItemView
import com.dorririx.buzz_ui_impl.ui.widget.WishlistUiMode
import com.dorririx.composable_respository.Extension.rippleFreeMultiClickable
import com.dorririx.lib_buzz_api.data.model.ErrorType
import com.dorririx.lib_buzz_api.data.view.CartIconViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import app.wishlist.WishlistAnalyticsData

class BuzzViewProviderImpl : BuzzViewProvider {

    @Composable
    override fun getCartIconView(
        modifier: Modifier, data: CartIconViewData,
        onClick: (String) -> Unit
    ) {
        // Every click reports the cart's fixed clickUrl rather than anything from the click
        // itself; a cart without a clickUrl reports no click.
        ShopCartView(
            viewData = data,
            modifier = modifier.rippleFreeMultiClickable(onClick = {
                data.clickUrl?.let { onClick.invoke(it) }
            }) {},
            shopIconTheme = ShopIconTheme.BLACK
        )
    }

    @Composable
    override fun getLoadingView(boxScope: BoxScope, pagingList: Any, onRetryClick: () -> Unit, onBackPress: () -> Unit) {
        // Nothing is shown unless the list is paged
        val pagingData = pagingList as? LazyPagingItems<*> ?: return
        // Only the LazyPagingItems type is checked; the loading view reads only its load state and
        // item count, so paged items of any type are accepted.
        boxScope.LoadingViewKMP(
            list = pagingData,
            errorUiComposer = {
            when (it) {
                // Only NO_CONTENT_AVAILABLE offers Retry wired to onRetryClick; every other
                // ErrorType falls to the else branch with Go back calling onBackPress, so any new
                // ErrorType defaults to going back.
                ErrorType.NO_CONTENT_AVAILABLE -> {
                    // Modifier.align is a BoxScope extension, so it must be built inside
                    // boxScope.run to centre the error view in the caller's box.
                    ErrorViewHandler(modifier = boxScope.run { Modifier.align(Alignment.Center) },
                        BuzzUiDrawableRes.icErrorFofWishlist,
                        title = "Something went wrong!",
                        description = "Oh no, it looks like the page you're searching for can't be found right now.",
                        button = "Retry",
                        leadingIconComposable = {},
                        onClick = {
                            onRetryClick()
                        })
                }

                else -> {
                    ErrorViewHandler(modifier = boxScope.run { Modifier.align(Alignment.Center) },
                        BuzzUiDrawableRes.icErrorFofWishlist,
                        title = "Something went wrong!",
                        description = "Oh no, it looks like the page you're searching for can't be found right now.",
                        button = "Go back",
                        leadingIconComposable = {

                        },
                        onClick = { onBackPress() })
                }
            }
            }
        )
    }

    @Composable
    override fun getWishlistItemView(
        modifier: Modifier,
        data: ProductViewData,
        onClick: (String?) -> Unit,
        unWishlist: (String?) -> Unit
    ) {
        // onClick receives data.cta?.url, which is null when the product has no cta, and
        // unWishlist receives parentProductId, which may also be null. The mode is always COMPACT,
        // and analytics always carry source profile_page with a null first argument.
        WishlistItemView(
            modifier = modifier,
            widgetData = data,
            wishlistUiMode = WishlistUiMode.COMPACT,
            onClick = { onClick.invoke(data.cta?.url) },
            unWishlist = { unWishlist.invoke(data.parentProductId) },
            analyticsData = WishlistAnalyticsData(null, source = "profile_page")
        )
    }

    @Composable
    override fun getMediaViewKMP(
        modifier: Modifier,
        viewData: MediaViewData,
        onClick: () -> Unit
    ) {
        // The click is attached through the modifier, and the trailing lambda given to
        // rippleFreeMultiClickable is empty, so only its onClick action does anything. The last
        // two MediaViewKMP arguments are passed by position as null.
        MediaViewKMP(
            modifier = modifier.rippleFreeMultiClickable(onClick = {
                onClick.invoke()
            }) {},
            viewData = viewData,
            null,
            null
        )
    }
}
