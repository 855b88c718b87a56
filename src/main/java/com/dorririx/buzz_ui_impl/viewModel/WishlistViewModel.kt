/*
 * Holds the wishlist screen's state and routes its network calls through the feed API. The
 * wishlist feed flows are passed straight through, and buildWidgetItem turns each widget model
 * into a PlaybackSession for display. Removal is one chain: unWishlistItem resolves the child
 * product, posts a removeFromWishlist reaction, and on success records the widget id and sets
 * wishlistChanged. emitCartUpdateIfChanged later reads that flag to signal the shared cart
 * controller. Cart count comes separately from the header feed.
 */
package com.dorririx.buzz_ui_impl.viewModel

import androidx.compose.runtime.mutableStateOf
import analytics.core.EventRecord
import app.buzz.api.BuzzFeedApi
import com.selrofen.dorririx.bff_models.buzz.AdWidgetModel
import com.selrofen.dorririx.bff_models.buzz.BannerWidgetModel
import com.selrofen.dorririx.bff_models.buzz.FeedHeaderWidgetModel
import com.selrofen.dorririx.bff_models.buzz.HorizontalListWidgetModel
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.buzz.TitleHeaderWidgetModel
import com.selrofen.dorririx.bff_models.buzz.TrendWidgetModel
import com.selrofen.dorririx.bff_models.buzz.UnknownWidgetModel
import com.selrofen.dorririx.bff_models.buzz.UserDetails
import com.selrofen.dorririx.bff_models.buzz.WidgetModel
import com.selrofen.dorririx.bff_models.buzz.WishlistApiResponse
import com.selrofen.dorririx.bff_models.buzz.WishlistWidgetModel
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.login_api.LoggedInUserData
import buzz.feed.CartCountController
import io.BaseInitData
import io.PostReactionOnEntityInitData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import focus.PageFocus
import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import app.state2.Result2
import app.buzz.widget.PlaceholderWidgetData
import app.buzz.widget.createAdWidgetData
import app.buzz.widget.createPlaceholderWidget
import app.buzz.widget.toBannerWidgetData
import app.buzz.widget.toBuzzWidget
import app.buzz.widget.toFeedHeaderWidgetData
import app.buzz.widget.toHorizontalListWidgetData
import app.buzz.widget.toTitleHeaderWidget
import app.buzz.widget.toTrendWidget
import app.wishlist.WishlistAnalyticsData

class WishlistViewModel  (
    private val feedViewModel: BuzzFeedApi,
    private val authHeaderProviderApi: HeaderSource,
    private val analyticsPlatform: EventRecord,
    private val loggedInUserData: LoggedInUserData,
    private val wishlistContentManager: BuzzProductRepository,
    private val wishlistSharedViewModel: CartCountController
) {


    val cartCount = mutableStateOf<String?>(null)

    /**
     * Set only by a successful unWishlistItem and never reset here, so after the first removal
     * every emitCartUpdateIfChanged call emits.
     */
    private var wishlistChanged = false
    val loadState = MutableStateFlow(PageFocus(false))
    val selectedItem = MutableStateFlow<PlaybackSession?>(null)
    val isLoading = mutableStateOf<Boolean?>(null)
    val columnCount = mutableStateOf<Long?>(null)
    /**
     * Holds the widget id of the most recent successful removal.
     */
    val unwishlistedWidgetId = mutableStateOf<String?>(null)
    var sortOption: WishlistAnalyticsData? = null
    val wishlistedIds = mutableSetOf<String>()

    /** Decrements the first number in [input]; for a result of 0 or 1 a trailing "s" is dropped from the rest. */
    private fun decrementTrailingNumber(input: String): String {
        // The lazy prefix stops at the first digit run, and \d+ takes all of that run. For
        // example, "3 items" gives prefix "", number "3" and suffix " items".
        val regex = Regex("(.*?)(\\d+)(.*)")

        // Text with no digits is returned unchanged.
        val match = regex.find(input) ?: return input

        val (prefix, numberStr, suffix) = match.destructured

        // A digit run too large for Int gives null, so the input is returned as is.
        val number = numberStr.toIntOrNull() ?: return input

        val newNumber = number - 1

        // For example, "0 items" stays "0 items".
        if (newNumber < 0) return input // prevent negative count

        return buildString {
            append(prefix)
            append(newNumber)
            // pluralLogic
            append(if (newNumber == 1 || newNumber == 0) suffix.removeSuffix("s") else suffix)
        }
    }

    /**
     * Posts a PRODUCT reaction for entityId. Each call builds a new id and timestamp from a
     * freshly created platform and stamps the post with the logged-in user id and the analytics
     * user agent.
     */
    private suspend fun fetchProductDetails(
        entityId: String,
        queryParam: Map<String, String>,
        authHeader: Map<String, String>
    ): Result2<ReactionOnEntityApiResponse> {
        val initData = PostReactionOnEntityInitData(
            null,
            entityId,
            "PRODUCT",
            authHeader,
            queryParam
        )

        val postData = ReactionOnEntityPostData(
            BuzzPlatformFactory.createPlatform().generateId(),
            loggedInUserData.getUserId(),
            "PRODUCT",
            entityId,
            analyticsPlatform.userAgent,
            "PRODUCT",
            BuzzPlatformFactory.createPlatform().getCurrentTimeMillis(),
            null
        )

        return feedViewModel.postReactionOnEntity(initData, postData)
    }

    fun buildWidgetItem(
        widgetId: String,
        iid: String,
        widgetModel: WidgetModel,
        layout: LayoutType?,
        header: String?,
        cached: Boolean?
    ): PlaybackSession {
        // Each known model type goes through its own converter with widgetId, iid and cached.
        return when (widgetModel) {
            is FeedHeaderWidgetModel -> widgetModel.toFeedHeaderWidgetData(widgetId, iid, cached)
            is AdWidgetModel -> {
                createAdWidgetData(
                    widgetModel,
                    widgetId,
                    iid,
                    cached
                )
            }

            is HorizontalListWidgetModel -> {
                widgetModel.toHorizontalListWidgetData(widgetId, iid, cached)
            }

            is TitleHeaderWidgetModel -> {
                widgetModel.toTitleHeaderWidget(widgetId, iid, cached)
            }

            is TrendWidgetModel -> {
                widgetModel.toTrendWidget(widgetId, iid, cached)
            }

            is BannerWidgetModel -> {
                widgetModel.toBannerWidgetData(widgetId, iid, cached)
            }

            is WishlistWidgetModel -> {
                widgetModel.toBuzzWidget(widgetId, iid, cached)
            }

            is UnknownWidgetModel -> {
                createPlaceholderWidget()
            }

            else -> PlaceholderWidgetData(
                null,
                "",
                PlaybackEvent.UnknownEvent,
                false,
                false,
                0.0f,
                null
            )
        }
    }

    suspend fun fetchWishlist(baseInitData: BaseInitData?): Flow<Result2<WishlistApiResponse>> {
        return feedViewModel.fetchBaseFeed(baseInitData)
    }

    suspend fun fetchUserShopDetails(shouldUpdateCartCount:Boolean, authHeader: Map<String, String>){
        // Collection runs on the IO dispatcher, and this call suspends until the header flow
        // completes.
        withContext(Dispatchers.IO) {
            val headerFeedResponseFlow =
                feedViewModel.fetchHeaderFeed(
                    BaseInitData(
                        null,
                        authHeader
                    )
                )
            headerFeedResponseFlow.collect { value ->
                if (value is Result2.Success<UserDetails> && shouldUpdateCartCount) {
                    value.data?.data?.cartCount?.let { cartCount.value = it }
                }
            }
        }
    }

    suspend fun observeWishlist(baseInitData: BaseInitData?): Flow<Result2<WishlistApiResponse>> {
        // Uses the refresh variant of the base feed, whereas fetchWishlist uses fetchBaseFeed.
        return feedViewModel.fetchBaseFeedRefresh(baseInitData)
    }

    fun decrementNumberIfPresent(text: String?): String? {
       // Null text yields null.
       return text?.let { decrementTrailingNumber(it) }
    }

    suspend fun emitCartUpdateIfChanged() {
        if (wishlistChanged) {
            wishlistSharedViewModel.observeVisible().emit(true)
        }
    }

    suspend fun unWishlistItem(parentProductId: String, widgetId: String): Boolean {
        // Without a stored child product for the parent, this returns false before any network
        // call.
        val childProductId = wishlistContentManager.getChildProductId(parentProductId) ?: return false
        val queryParam = mapOf(
            "actionType" to "removeFromWishlist"
        )
        val authHeader = authHeaderProviderApi.fetchHeaders()
        val postReactionResponse = fetchProductDetails(childProductId, queryParam, authHeader)
        // Child products are cleared and the change is recorded only on Success. Any other result
        // returns false and leaves all state untouched.
        if (postReactionResponse is Result2.Success<*>) {
            wishlistContentManager.clearChildProducts(parentProductId)
            unwishlistedWidgetId.value = widgetId
            wishlistChanged = true
            return true
        }
        return false
    }
}
