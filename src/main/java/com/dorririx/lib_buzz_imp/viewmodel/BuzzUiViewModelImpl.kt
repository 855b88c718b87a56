package com.dorririx.lib_buzz_imp.viewmodel

import buzz.feed.BuzzFeedViewModel
import buzzstate.BuzzPageConfig
import buzzstate.BuzzPageState
import buzzui.BuzzUiViewModel
import buzzui.WidgetModelDataStore
import buzzui.WishlistSharedViewModel
import clientinfo.ClientInfoProvider
import com.selrofen.dorririx.bff_models.buzz.AdWidgetModel
import com.selrofen.dorririx.bff_models.buzz.ArticleWidgetModel
import com.selrofen.dorririx.bff_models.buzz.BannerWidgetModel
import com.selrofen.dorririx.bff_models.buzz.BuzzContent
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.FeedHeaderWidgetModel
import com.selrofen.dorririx.bff_models.buzz.HorizontalFeedResponse
import com.selrofen.dorririx.bff_models.buzz.HorizontalListWidgetModel
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import com.selrofen.dorririx.bff_models.buzz.MediaWidgetModel
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.buzz.ReactionOnStreamPostData
import com.selrofen.dorririx.bff_models.buzz.StickyWidgetModel
import com.selrofen.dorririx.bff_models.buzz.StreamWidgetModel
import com.selrofen.dorririx.bff_models.buzz.TitleHeaderWidgetModel
import com.selrofen.dorririx.bff_models.buzz.TrendWidgetModel
import com.selrofen.dorririx.bff_models.buzz.UnknownWidgetModel
import com.selrofen.dorririx.bff_models.buzz.UserDetailsWidgetModel
import com.selrofen.dorririx.bff_models.buzz.WidgetModel
import com.selrofen.dorririx.bff_models.buzz.WidgetModelHolder
import com.dorririx.lib_buzz_api.ReactionCountManager
import com.dorririx.lib_buzz_api.ViewedContentManager
import com.dorririx.lib_buzz_api.WishlistContentManager
import com.dorririx.lib_buzz_api.buzzPlatform
import com.dorririx.lib_buzz_api.data.view.ReactionType
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.ShareViewData
import com.dorririx.login_api.LoggedInUserData
import core.ScopedContent
import app.state2.ViewModelScopeOwner
import io.BuzzTrendFeedInitData
import io.CartCountInitData
import io.CommerceEntriesInitData
import io.HorizontalFeedInitData
import io.PostInitData
import initdata.ReactionOnEntityInitData
import initdata.StickyReactionInitData
import initdata.StreamReactionInitData
import initdata.UserShopInitData
import interaction.messages.ParentStickyInfo
import interaction.messages.ReactionInteractionData
import interaction.messages.ReactionInteractionMessage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import usermeta.UserMeta
import widgetdata.WidgetData
import app.buzz.widget.FeedHeaderWidgetData
import app.buzz.widget.TitleHeaderWidgetData
import widgetmappers.placeholderWidgetData
import widgetmappers.toAdWidgetData
import widgetmappers.toArticleWidgetData
import widgetmappers.toBannerWidgetData
import widgetmappers.toFeedHeaderWidgetData
import widgetmappers.toHorizontalListWidgetData
import widgetmappers.toMediaWidgetData
import widgetmappers.toStreamWidgetData
import widgetmappers.toTitleHeaderWidgetData
import widgetmappers.toTrendWidgetData
import widgetmappers.toUserDetailsWidgetData

/**
 * Buzz UI view model: maps BFF widget models to UI widget data and forwards
 * reactions, wishlist and cart calls to the data layer.
 */
class BuzzUiViewModelImpl(
    private val buzzFeedViewModel: BuzzFeedViewModel,
    private val viewedContentManager: ViewedContentManager,
    private val reactionCountManager: ReactionCountManager,
    private val widgetModelDataStore: WidgetModelDataStore,
    private val wishlistContentManager: WishlistContentManager,
    private val ioDispatcher: CoroutineDispatcher,
    private val wishlistSharedViewModel: WishlistSharedViewModel
) : BuzzUiViewModel, ViewModelScopeOwner, KoinComponent {

    override var hasMorePages: Boolean? = null
    override var sessionId: String? = null
    override var viewModelCoroutineScope: CoroutineScope? = null
    override var dataSource: String? = null
    override var pageConfig: BuzzPageConfig? = null
    override var cacheHeaders: Map<String, String>? = null
    override var pageHeader: String? = null
    override var pageIndex: Int = 0
    override var nextPageToken: String? = null
    override var currentTimestamp: Long = 0L
    override var authHeaders: Map<String, String>? = null
    override var trackingHeaders: Map<String, String>? = null

    // Dependencies
    private val currentUser: LoggedInUserData = get()
    /**
     * currentUser and deviceId must stay declared above userMetaFlow: property initializers run in
     * declaration order, and buildUserViewData reads currentUser while userMetaFlow is being
     * built.
     */
    private val deviceId: String = get<ClientInfoProvider>().clientId

    // User meta flow
    override val userMetaFlow: MutableStateFlow<UserMeta> = MutableStateFlow(buildUserViewData())

    override var columnCount: Int = Int.MAX_VALUE

    override val uiStateFlow: MutableStateFlow<BuzzPageState?> = MutableStateFlow(null)

    override val widgetStateFlow: MutableStateFlow<WidgetData?> = MutableStateFlow(null)

    // Events
    override val backPressFlow: MutableStateFlow<Boolean?> by lazy { MutableStateFlow(null) }
    override val refreshPageFlow: MutableStateFlow<Boolean?> by lazy { MutableStateFlow(null) }

    // Loading indicator
    override val isRefreshing: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }

    /**
     * Build user view data for UI
     */
    private fun buildUserViewData(): UserMeta {
        return UserMeta(
            isAnonymous = currentUser.isAnonymousUser(),
            imageUrl = currentUser.getImage(),
            fullName = currentUser.getName(),
            userId = currentUser.getUserId()
        )
    }

    // ========== Utility Methods ==========

    private fun hasCartIconData(): Boolean {
        // Only the two header widget types carry a cart icon; any other widget, or no widget,
        // counts as having none.
        return when (val data = widgetStateFlow.value) {
            is TitleHeaderWidgetData -> data.cartIcon != null
            is FeedHeaderWidgetData -> data.cartIcon != null
            else -> false
        }
    }

    // ========== State Management ==========

    override fun refresh() {
        // Refresh puts both values back to their initial settings, Int.MAX_VALUE and page 0.
        columnCount = Int.MAX_VALUE
        pageIndex = 0
    }

    override fun clearState() {
        // Re-reads the logged-in user, so the flow picks up any change in login data since it was
        // created.
        userMetaFlow.value = buildUserViewData()
    }

    /**
     * Sets cart count on the current header widget.
     * Handles both Title Header and Feed Header widgets
     */
    override fun setCartCount(cartCount: String) {
        when (val state = widgetStateFlow.value) {
            is FeedHeaderWidgetData -> {
                // A header without a cart icon keeps a null icon, but a copy of the state is still
                // emitted.
                widgetStateFlow.value = state.copy(
                    cartIcon = state.cartIcon?.copy(itemCount = cartCount)
                )
            }
            is TitleHeaderWidgetData -> {
                widgetStateFlow.value = state.copy(
                    cartIcon = state.cartIcon?.copy(itemCount = cartCount)
                )
            }
            else -> {
                //nothing to do
            }
        }
    }

    // ========== Core Operations ==========

    /**
     * Handles viewed content - Saves to data layer
     */
    override suspend fun handleContent(content: BuzzContent) {
        viewedContentManager.saveViewedContent(content)
    }

    override suspend fun initPostData(postInitData: PostInitData) {
        viewedContentManager.initPost(postInitData)
    }

    /**
     * Refreshes cart count from server
     */
    suspend fun refreshCart(cartCountInitData: CartCountInitData) {
        // The network call is skipped unless the current header widget shows a cart icon, since
        // there is nowhere to display the count.
        if (!hasCartIconData()) return

        val result = buzzFeedViewModel.fetchCartCount(cartCountInitData)
        if (result is ScopedContent.Success) {
            result.data?.data?.cartCount?.let {
                setCartCount(it)
            }
        }
    }

    override suspend fun loadReactionCounts() {
        reactionCountManager.loadReactionCounts()
    }

    override suspend fun sendShare(shareViewData: ShareViewData?) {
    }

    // ========== User Actions ==========
    /**
     * Handles reactions - Routes to appropriate API call based on reaction type
     */
    override suspend fun reactionClicked(reactionViewData: ReactionViewData, authHeader: Map<String, String>) {
        when (reactionViewData.reactionType) {
            is ReactionType.StickyReaction -> {
                stickyReactionApiCall(reactionViewData, authHeader)
            }

            is ReactionType.StreamReaction -> {
                streamReactionApiCall(reactionViewData, authHeader)
            }

            is ReactionType.WidgetReaction -> {
                widgetReactionApiCall(reactionViewData, authHeader)
            }

            else -> {
                // No API call for other reaction types
            }
        }

        // Update reaction count only if both widgetId and reactionCount are not null
        val widgetId = reactionViewData.widgetId
        // The count is updated even when the reaction branch returned early for missing ids, and
        // also for reaction types that make no API call.
        if (widgetId != null) {
            val reactionCount = reactionViewData.reactionCount
            if (reactionCount != null) {
                reactionCountManager.updateReactionCount(widgetId, reactionCount)
            }
        }
    }

    /**
     * Sticky reaction API call - Makes API call to BFF for sticky reactions
     */
    private suspend fun stickyReactionApiCall(reactionViewData: ReactionViewData, authHeader: Map<String, String>) {
        // This cast holds only because the method is called from the matching when branch; passing
        // any other reaction type throws ClassCastException.
        val reactionType = reactionViewData.reactionType as ReactionType.StickyReaction

        // If either the frame timestamp or the channel id is missing, the reaction is dropped
        // without any request.
        val ts = reactionType.frameTimeStamp ?: return
        val cn = reactionType.channelId ?: return

        val initData = StickyReactionInitData(null, cn, ts, authHeader)

        val data = ReactionInteractionMessage(
            eventId = buzzPlatform().generateEventId(),
            requestId = buzzPlatform().generateRequestId(),
            streamId = reactionType.streamId,
            type = reactionType.type,
            fromUserId = buildUserViewData().userId,
            clientId = deviceId,
            interactionData = ReactionInteractionData(
                parentStickyData = ParentStickyInfo(
                    stickyId = reactionType.stickyId,
                    stickyCreatedByUserId = reactionType.stickyCreatedByUserId
                ),
                toUser = buildUserViewData()
            )
        )

        buzzFeedViewModel.postReactionStickyForStream(initData, data)
    }

    /**
     * Stream reaction API call - Makes API call to BFF for stream reactions
     */
    private suspend fun streamReactionApiCall(reactionViewData: ReactionViewData, authHeader: Map<String, String>) {
        val reactionType = reactionViewData.reactionType as ReactionType.StreamReaction

        // With no stream id, nothing is posted.
        val streamId = reactionType.streamId ?: return

        val data = StreamReactionInitData(null, streamId, authHeader)

        val eventId = buzzPlatform().generateEventId()
        val requestId = buzzPlatform().generateRequestId()
        val seekMs = reactionType.seekMs
        val fromUserId = buildUserViewData().userId
        ReactionOnStreamPostData(eventId, fromUserId, streamId, deviceId, requestId, null, seekMs, null).let {
            buzzFeedViewModel.postReactionOnStream(data, it)
        }
    }

    /**
     * Widget reaction API call for entity reactions
     */
    private suspend fun widgetReactionApiCall(reactionViewData: ReactionViewData, authHeader: Map<String, String>) {
        val reactionType = reactionViewData.reactionType as ReactionType.WidgetReaction

        // All three entity fields are required; if any one is null, no request is sent.
        val entityId = reactionType.entityId ?: return
        val entityType = reactionType.entityType ?: return
        val entityCreatorId = reactionType.entityCreatorId ?: return

        val initData = ReactionOnEntityInitData(null, entityId, entityType, authHeader)

        val eventId = buzzPlatform().generateEventId()
        val requestId = buzzPlatform().generateRequestId()
        val seekMs = reactionType.seekMs
        val widgetType = reactionType.widgetType
        val fromUserId = buildUserViewData().userId
        ReactionOnEntityPostData(
            eventId,
            fromUserId,
            entityType,
            entityId,
            deviceId,
            widgetType,
            requestId,
            null,
            seekMs,
            null,
            entityCreatorId
        ).let {
            buzzFeedViewModel.postReactionOnEntity(initData, it)
        }
    }

    /**
     * Loads commerce entries
     */
    override suspend fun loadCommerceEntries(
        commerceEntriesInitData: CommerceEntriesInitData?
    ): Flow<ScopedContent<CommerceListResponse>> {
        return buzzFeedViewModel.commerceEntries(commerceEntriesInitData)
    }

    /**
     * Loads horizontal feed content
     */
    override suspend fun loadHorizontalFeed(
        horizontalFeedInitData: HorizontalFeedInitData?
    ): Flow<ScopedContent<HorizontalFeedResponse>> {
        return buzzFeedViewModel.fetchHorizontalFeed(horizontalFeedInitData)
    }

    /**
     * Loads trending feed
     */
    override suspend fun loadTrendFeed(
        buzzTrendFeedInitData: BuzzTrendFeedInitData?
    ): Flow<ScopedContent<FeedApiResponse>> {
        return buzzFeedViewModel.fetchBuzzTrendFeed(buzzTrendFeedInitData)
    }

    /**
     * Refresh Trend Feed paged
     */
    override suspend fun refreshTrendFeed(
        buzzTrendFeedInitData: BuzzTrendFeedInitData?
    ): Flow<ScopedContent<FeedApiResponse>> {
        return buzzFeedViewModel.fetchBuzzTrendFeedPaged(buzzTrendFeedInitData)
    }

    /**
     * Returns the wishlisted ones among the given parent product IDs
     */
    override suspend fun areProductsWishlisted(parentProductId: List<String>): List<String> {
        // The wishlist lookup runs on ioDispatcher. The result holds only the given ids that are
        // currently in the cache.
        return withContext(ioDispatcher) {
            wishlistContentManager.filterParentProductIds(parentProductId)
        }
    }

    /**
     * Creates widget data - Converts BFF → UI
     */
    override fun createWidgetModel(
        widgetId: String,
        iid: String,
        widgetModel: WidgetModel,
        layout: LayoutType?,
        header: String?,
        cached: Boolean?
    ): WidgetData {
        return mapWidgetModel(widgetId, iid, widgetModel, layout, header, cached)
    }

    /**
     * Stores the BFF model in the data store, then maps it to its UI widget data
     */
    private fun mapWidgetModel(
        widgetId: String,
        iid: String,
        widgetModel: WidgetModel,
        layoutType: LayoutType?,
        header: String?,
        cached: Boolean?
    ): WidgetData {
        // The model is stored before mapping, so sticky and unknown widgets are stored too, even
        // though they only get a placeholder.
        widgetModelDataStore.putWidget(
            widgetId,
            WidgetModelHolder(widgetId, iid, layoutType, header, widgetModel)
        )
        // This when has no else branch, so it must cover every WidgetModel subtype; a new subtype
        // will not compile until it is mapped here.
        return when (widgetModel) {
            is FeedHeaderWidgetModel -> widgetModel.toFeedHeaderWidgetData(widgetId, iid, cached)

            is AdWidgetModel -> widgetModel.toAdWidgetData(widgetId, iid, cached)

            is ArticleWidgetModel -> widgetModel.toArticleWidgetData(widgetId, iid, reactionCountManager, cached)

            is HorizontalListWidgetModel -> widgetModel.toHorizontalListWidgetData(widgetId, iid, cached)

            is MediaWidgetModel -> widgetModel.toMediaWidgetData(
                widgetId,
                iid,
                reactionCountManager,
                layoutType,
                header,
                cached
            )

            is StickyWidgetModel -> placeholderWidgetData()

            is StreamWidgetModel -> widgetModel.toStreamWidgetData(
                widgetId,
                iid,
                reactionCountManager,
                layoutType,
                header,
                cached
            )

            is TitleHeaderWidgetModel -> widgetModel.toTitleHeaderWidgetData(widgetId, iid, cached)

            is TrendWidgetModel -> widgetModel.toTrendWidgetData(widgetId, iid, cached)

            is BannerWidgetModel -> widgetModel.toBannerWidgetData(widgetId, iid, cached)

            is UserDetailsWidgetModel -> widgetModel.toUserDetailsWidgetData(widgetId, iid, cached)

            // Unsupported widget types get a placeholder
            is UnknownWidgetModel -> placeholderWidgetData()
        }
    }

    override suspend fun updateWishList(
        parentProductId: String,
        isWishListedInUi: Boolean,
        productImgUrl: String?,
        widgetIndex: Long?,
        productIndex: Long?,
        authHeader: Map<String, String>
    ) {
        withContext(ioDispatcher) {
            if (isWishListedInUi) {
                val result = sendWishlistRequest(
                    entityId = parentProductId,
                    queryParam = mapOf("actionType" to "addToWishlist"),
                    authHeader = authHeader
                )
                // A failed add request returns early: no toast is shown and the wishlist cache is
                // left as it was.
                if (result !is ScopedContent.Success) return@withContext
                // When the add request succeeds but carries no product id, this leaves the block
                // with no toast, no notification and no cache entry, so the item is not recorded
                // as wishlisted locally.
                val productId = result.data?.data?.products?.get(0)?.productId ?: return@withContext null
                showAddedToWishListToast()
                wishlistSharedViewModel.notifyWishlistAdded()
                // The cache maps the parent id to the child product id returned by the server; the
                // remove branch depends on that child id being stored.
                wishlistContentManager.addWishlistedProduct(parentProductId, productId, widgetIndex, productIndex)
            } else {
                wishlistContentManager.apply {
                    // A remove is sent only when the cache already holds this parent as
                    // wishlisted; otherwise the whole call does nothing and no request is made.
                    if (!isParentProductWishlisted(parentProductId)) return@apply
                    val childProductId = getChildProductId(parentProductId) ?: return@apply
                    // Add is sent with the parent id, but remove is sent with the child id stored
                    // at add time.
                    val result = sendWishlistRequest(
                        entityId = childProductId, // Use child ID for remove
                        queryParam = mapOf("actionType" to "removeFromWishlist"),
                        authHeader = authHeader
                    )
                    // The child mapping is cleared only on success, so after a failed remove the
                    // cache still reports the product as wishlisted.
                    if (result is ScopedContent.Success) {
                        wishlistSharedViewModel.notifyWishlistRemoved()
                        clearChildProducts(parentProductId)
                    }
                }
            }
        }
    }

    private suspend fun showAddedToWishListToast() {
        // The toast is switched to Main because the caller runs inside the ioDispatcher context.
        withContext(Dispatchers.Main) {
            buzzPlatform().showToast("Added to Wishlist")
        }
    }

    private suspend fun sendWishlistRequest(
        entityId: String,
        queryParam: Map<String, String>,
        authHeader: Map<String, String>
    ): ScopedContent<ReactionOnEntityApiResponse> {
        // Add and remove share this request and differ only in the actionType query parameter;
        // "PRODUCT" is used as both entity type and widget type.
        val reactionInitData = ReactionOnEntityInitData(null, entityId, "PRODUCT", authHeader, queryParam)

        val eventId = buzzPlatform().generateEventId()
        val requestId = buzzPlatform().generateRequestId()
        val fromUserId = buildUserViewData().userId
        return buzzFeedViewModel.postReactionOnEntity(
            reactionInitData,
            ReactionOnEntityPostData(
                eventId,
                fromUserId,
                "PRODUCT",
                entityId,
                deviceId,
                "PRODUCT",
                requestId,
                null
            )
        )
    }

    /**
     * Fetches user shopping details and syncs the wishlist cache
     */
    override suspend fun fetchUserShopDetails(
        shouldUpdateCartCount: Boolean,
        authHeader: Map<String, String>
    ) {
        withContext(ioDispatcher) {
            // Each emission is handled on its own, and emissions that are not Success are ignored
            // without touching the cart or the cache.
            buzzFeedViewModel.fetchBaseFeed(UserShopInitData(null, authHeader)).collect { res ->
                if (res !is ScopedContent.Success) return@collect
                // The cart count is applied only when the caller asks for it, and even then
                // setCartCount changes only a header widget.
                if (shouldUpdateCartCount) {
                    res.data?.data?.cartCount?.let {
                        setCartCount(it)
                    }
                }
                // The cache is cleared on every successful emission before it is rebuilt from the
                // server list, so the server copy replaces local state; if wishlistProducts is
                // null, the cache stays empty.
                wishlistContentManager.clearCache()
                val wishlistProducts = res.data?.data?.wishlistProducts ?: return@collect
                // Entries without a parent id or a product id are skipped; widget and product
                // indexes are not known here, so they are passed as null.
                wishlistProducts.map { wishlist ->
                    wishlist.parentProductId?.let { parentId ->
                        wishlist.productId?.let {
                            wishlistContentManager.addWishlistedProduct(
                                parentId,
                                it,
                                null,
                                null
                            )
                        }
                    }
                }
            }
        }
    }
}
