/*
 * Converts backend widget models into UI widget data and sends reactions, wishlist changes and
 * cart lookups to the injected repositories. A widget passes through createWidgetModel, which
 * stores the raw model in the registry and then picks a mapper by its concrete type. A reaction
 * goes through submitReaction, which builds one of three request payloads from the reaction type
 * and then updates the local count. The header widget lives in widgetStateFlow: refreshCart and
 * updateCartCount fetch a count, and setCartCount rewrites the badge on it. Page metadata is kept
 * in plain fields that the interface setters write and the getters read back.
 */
package com.dorririx.lib_buzz_imp.viewmodel

import android.os.Parcelable
import app.buzz.widget.FeedHeaderWidgetData
import app.buzz.widget.TitleHeaderWidgetData
import app.buzz.widget.WishlistWidgetData
import app.buzz.widget.createAdWidgetData
import app.buzz.widget.createArticleWidgetData
import app.buzz.widget.createMediaWidgetData
import app.buzz.widget.createPlaceholderWidget
import app.buzz.widget.toBannerWidgetData
import app.buzz.widget.toBuzzWidgetData
import app.buzz.widget.toFeedHeaderWidgetData
import app.buzz.widget.toHorizontalListWidgetData
import app.buzz.widget.toTitleHeaderWidget
import app.buzz.widget.toTrendWidget
import app.feed.model.ApiCallAnalytics
import app.feed.model.PageState
import app.playback.PlaybackEvent
import app.playback.PlaybackSession
import app.state2.Result2
import app.state2.ViewModelScopeOwner
import buzz.BuzzRepository
import buzz.feed.BuzzFeedViewModel
import buzz.feed.CartCountController
import buzz.feed.WidgetRegistry
import buzz.mapper.fromProductModel
import com.selrofen.dorririx.bff_models.buzz.AdWidgetModel
import com.selrofen.dorririx.bff_models.buzz.ArticleWidgetModel
import com.selrofen.dorririx.bff_models.buzz.BannerWidgetModel
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.EntityViewModel
import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.FeedHeaderWidgetModel
import com.selrofen.dorririx.bff_models.buzz.HorizontalFeedApiResponse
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
import com.selrofen.dorririx.bff_models.buzz.WidgetModel
import com.selrofen.dorririx.bff_models.buzz.WidgetModelHolder
import com.selrofen.dorririx.bff_models.buzz.WishlistWidgetModel
import com.dorririx.common.utils.DeviceIdProvider
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.BuzzPostRepository
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.lib_buzz_api.BuzzReactionRepository
import com.dorririx.lib_buzz_api.data.view.ReactionType
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.ShareViewData
import com.dorririx.login_api.LoggedInUserData
import explore.models.UserMeta2
import interaction.messages.ParentStickyInfo
import interaction.messages.ReactionInteractionData
import interaction.messages.ReactionInteractionMessage
import io.BaseInitData
import io.BuzzTrendFeedInitData
import io.CartCountInitData
import io.CommerceEntriesInitData
import io.HorizontalFeedInitData
import io.PostInitData
import io.PostReactionOnEntityInitData
import io.PostReactionStickyForStreamInitData
import io.PostReactionStreamInitData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Buzz UI view model: maps BFF widget models to UI widget data and forwards
 * reactions, wishlist and cart calls to the data layer.
 */
class BuzzUiViewModelImpl(
    private val buzzFeedViewModel: BuzzRepository,
    private val viewedContentManager: BuzzPostRepository,
    private val reactionCountManager: BuzzReactionRepository,
    private val widgetModelDataStore: WidgetRegistry,
    private val wishlistContentManager: BuzzProductRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val wishlistSharedViewModel: CartCountController
) : BuzzFeedViewModel, ViewModelScopeOwner, KoinComponent {

    private var toolbarTitleEnabled: Boolean? = null
    private var feedSessionId: String? = null
    /**
     * Required by ViewModelScopeOwner; this class never assigns it, so it stays null until a
     * caller sets it.
     */
    override var viewModelCoroutineScope: CoroutineScope? = null
    private var dataSource: String? = null
    override var pageState: PageState? = null
    override var headers: Map<String, String>? = null
    private var pageHeader: String? = null
    /**
     * Together with minFeedDepth, this bound is returned to its starting value by refresh().
     */
    override var maxFeedDepth: Int = 0
    private var exitReason: String? = null
    /**
     * Stays 0L until setTimestamp is called, so getLastUpdated returns 0 for a page that was never
     * stamped.
     */
    private var currentTimestamp: Long = 0L
    private var authHeaders: Map<String, String>? = null
    private var trackingHeaderMap: Map<String, String>? = null
    private var localSourceId: String? = null
    private var pagePostId: String? = null

    /**
     * Read-only views over private fields; each field is written only by its matching setter
     * below.
     */
    override val trackingHeaders: Map<String, String>?
        get() = trackingHeaderMap
    override val sourceId: String?
        get() = localSourceId
    override val postId: String?
        get() = pagePostId

    override val title: String?
        get() = pageHeader
    override val authHeader: Map<String, String>?
        get() = authHeaders

    // Dependencies
    private val currentUser: LoggedInUserData = get()
    /**
     * Read once at construction and sent as the device/user-agent value in every reaction and
     * wishlist request. currentUser must be declared above userMetaFlow because Kotlin runs
     * property initializers in order, and userMetaFlow's initializer calls buildUserViewData,
     * which reads currentUser.
     */
    private val deviceId: String = DeviceIdProvider.getDeviceId()

    // User meta flow
    private val userMetaFlow: MutableStateFlow<UserMeta2> = MutableStateFlow(buildUserViewData())

    /**
     * Starts at Int.MAX_VALUE while maxFeedDepth starts at 0; refresh() restores exactly this
     * pair.
     */
    override var minFeedDepth: Int = Int.MAX_VALUE

    /**
     * Starts null; observeApiCallAnalytics hands out the mutable flow itself, so code outside this
     * class supplies its values.
     */
    private val uiStateFlow: MutableStateFlow<ApiCallAnalytics?> = MutableStateFlow(null)

    /**
     * Holds the current header widget. The cart logic acts only when its value is a
     * TitleHeaderWidgetData or a FeedHeaderWidgetData; null or any other widget type is ignored.
     */
    private val widgetStateFlow: MutableStateFlow<PlaybackSession?> = MutableStateFlow(null)

    // Events
    private val backPressFlow: MutableStateFlow<Boolean?> by lazy { MutableStateFlow(null) }
    /**
     * The lazy event flows are created on first access, normally through their observe method, and
     * start at null (false for isRefreshing).
     */
    private val refreshPageFlow: MutableStateFlow<Boolean?> by lazy { MutableStateFlow(null) }

    // Loading indicator
    private val isRefreshing: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }

    /**
     * Build user view data for UI
     */
    private fun buildUserViewData(): UserMeta2 {
        // Builds a fresh snapshot from currentUser on every call, so each request carries the
        // profile id that currentUser reports at send time.
        return UserMeta2(
            isAnonymous = currentUser.isAnonymousUser(),
            dp = currentUser.getImage(),
            name = currentUser.getName(),
            profileId = currentUser.getUserId()
        )
    }

    // ========== Page State ==========

    override fun isToolbarTitleEnabled(): Boolean? = toolbarTitleEnabled

    /**
     * These setters store the value as given, with no checks, and their getters return it
     * unchanged.
     */
    override fun setToolbarTitleEnabled(enabled: Boolean?) {
        toolbarTitleEnabled = enabled
    }

    override fun getSource(): String? = dataSource

    override fun setSource(source: String?) {
        dataSource = source
    }

    override fun setSourceId(sourceId: String?) {
        localSourceId = sourceId
    }

    override fun setPostId(postId: String?) {
        pagePostId = postId
    }

    override fun setHeader(title: String?) {
        pageHeader = title
    }

    override fun setTrackingHeaders(headers: Map<String, String>?) {
        trackingHeaderMap = headers
    }

    override fun setAuthHeader(headers: Map<String, String>?) {
        authHeaders = headers
    }

    override fun setTimestamp(timestamp: Long) {
        currentTimestamp = timestamp
    }

    override fun getLastUpdated(): Long = currentTimestamp

    override fun setSessionId(sessionId: String?) {
        feedSessionId = sessionId
    }

    override fun setExitReason(reason: String?) {
        exitReason = reason
    }

    override fun getExitReason(): String? = exitReason

    /**
     * Each observe method returns the mutable flow itself, so callers can both collect and write
     * it. For example, a setCartCount write to widgetStateFlow reaches collectors of
     * observeHeaderWidget.
     */
    override fun observeApiCallAnalytics(): MutableStateFlow<ApiCallAnalytics?> = uiStateFlow

    override fun observeUserMeta(): MutableStateFlow<UserMeta2> = userMetaFlow

    override fun observeHeaderWidget(): MutableStateFlow<PlaybackSession?> = widgetStateFlow

    override fun observeBackPress(): MutableStateFlow<Boolean?> = backPressFlow

    override fun observeRefreshRequest(): MutableStateFlow<Boolean?> = refreshPageFlow

    override fun observeRefreshing(): MutableStateFlow<Boolean> = isRefreshing

    // ========== Utility Methods ==========

    private fun hasCartIconData(): Boolean {
        // Returns true only for a header widget whose icon is non-null. Because of this check,
        // refreshCart makes no network call when there is no badge to show.
        return when (val data = widgetStateFlow.value) {
            is TitleHeaderWidgetData -> data.icon != null
            is FeedHeaderWidgetData -> data.icon != null
            else -> false
        }
    }

    // ========== State Management ==========

    override fun refresh() {
        // Resets only the depth bounds; page metadata, headers and all flows keep their values.
        minFeedDepth = Int.MAX_VALUE
        maxFeedDepth = 0
    }

    override fun clearState() {
        // Re-reads the current user so userMeta collectors get a new snapshot. StateFlow skips the
        // emission if the new value equals the old one.
        userMetaFlow.value = buildUserViewData()
    }

    /**
     * Sets cart count on the current header widget.
     * Handles both Title Header and Feed Header widgets
     */
    override fun setCartCount(cartCount: String) {
        // copy keeps every other field. A null icon stays null through ?.copy, so no badge is
        // created where the header has no icon. Any other widget type leaves the state untouched.
        when (val state = widgetStateFlow.value) {
            is FeedHeaderWidgetData -> {
                widgetStateFlow.value = state.copy(
                    icon = state.icon?.copy(badgeCount = cartCount)
                )
            }
            is TitleHeaderWidgetData -> {
                widgetStateFlow.value = state.copy(
                    icon = state.icon?.copy(badgeCount = cartCount)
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
    override suspend fun handleContent(content: EntityViewModel) {
        // Delegates straight to the post repository; no local state changes.
        viewedContentManager.savePost(content)
    }

    override suspend fun initPostData(postInitData: PostInitData) {
        viewedContentManager.initPost(postInitData)
    }

    /**
     * Refreshes cart count from server
     */
    suspend fun refreshCart(cartCountInitData: CartCountInitData) {
        // Skips the fetch when the current header cannot show a badge.
        if (!hasCartIconData()) return

        val result = buzzFeedViewModel.fetchCartCount(cartCountInitData)
        // Non-success results and a null cartCount both leave the existing badge as it is.
        if (result is Result2.Success) {
            result.data.data?.cartCount?.let {
                setCartCount(it)
            }
        }
    }

    override suspend fun loadReactionCounts() {
        // Delegates reaction syncing entirely to the reaction repository.
        reactionCountManager.syncReactions()
    }

    override suspend fun sendShare(shareViewData: ShareViewData?) {
    }

    // ========== User Actions ==========
    /**
     * Handles reactions - Routes to appropriate API call based on reaction type
     */
    override suspend fun submitReaction(reactionViewData: ReactionViewData, authHeader: Map<String, String>) {
        // Each private builder casts reactionType back to the subtype checked here, so those casts
        // hold when called through this dispatch.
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
        // This runs after whichever branch ran, even when a builder returned early for a missing
        // id or no call was made. For example, a WidgetReaction with a null entityId sends nothing
        // but still updates the count when widgetId and count are set.
        if (widgetId != null) {
            val reactionCount = reactionViewData.count
            if (reactionCount != null) {
                reactionCountManager.updateReactionCount(widgetId, reactionCount)
            }
        }
    }

    /**
     * Sticky reaction API call - Makes API call to BFF for sticky reactions
     */
    private suspend fun stickyReactionApiCall(reactionViewData: ReactionViewData, authHeader: Map<String, String>) {
        // Safe only because submitReaction calls this from the StickyReaction branch.
        val reactionType = reactionViewData.reactionType as ReactionType.StickyReaction

        // If frameTimeStamp, channelId or streamId is null, nothing is sent. The sticky id fields
        // are not required and go through as they are.
        val ts = reactionType.frameTimeStamp ?: return
        val cn = reactionType.channelId ?: return

        val st = reactionType.streamId ?: return
        val initData = PostReactionStickyForStreamInitData(null, cn, st, authHeader)

        // The id and timestamp come from separately created platform instances. buildUserViewData
        // is called twice, so profileId and userMeta come from two separate snapshots.
        val data = ReactionInteractionMessage(
            id = BuzzPlatformFactory.createPlatform().generateId(),
            timeStamp = BuzzPlatformFactory.createPlatform().getCurrentTimeMillis(),
            frameTimeStamp = ts,
            type = reactionType.type,
            createdByUserId = buildUserViewData().profileId,
            userAgent = deviceId,
            data = ReactionInteractionData(
                stickyInfo = ParentStickyInfo(
                    stickyId = reactionType.stickyId,
                    stickyCreatedByUserId = reactionType.stickyCreatedByUserId
                ),
                userMeta = buildUserViewData()
            )
        )

        buzzFeedViewModel.postReactionStickyForStream(initData, data)
    }

    /**
     * Stream reaction API call - Makes API call to BFF for stream reactions
     */
    private suspend fun streamReactionApiCall(reactionViewData: ReactionViewData, authHeader: Map<String, String>) {
        val reactionType = reactionViewData.reactionType as ReactionType.StreamReaction

        // Without a streamId no request is built.
        val streamId = reactionType.streamId ?: return

        val data = PostReactionStreamInitData(null, streamId, authHeader)

        val eventId = BuzzPlatformFactory.createPlatform().generateId()
        val requestTime = BuzzPlatformFactory.createPlatform().getCurrentTimeMillis()
        val seekMs = reactionType.seekMs
        val fromUserId = buildUserViewData().profileId
        // The arguments are positional, so they must follow ReactionOnStreamPostData's parameter
        // order; swapping the two String ids would still compile.
        ReactionOnStreamPostData(eventId, fromUserId, streamId, deviceId, requestTime, null, seekMs, null).let {
            buzzFeedViewModel.postReactionOnStream(data, it)
        }
    }

    /**
     * Widget reaction API call for entity reactions
     */
    private suspend fun widgetReactionApiCall(reactionViewData: ReactionViewData, authHeader: Map<String, String>) {
        val reactionType = reactionViewData.reactionType as ReactionType.WidgetReaction

        // All three entity fields are required; if any is null, nothing is sent.
        val entityId = reactionType.entityId ?: return
        val entityType = reactionType.entityType ?: return
        val entityCreatorId = reactionType.entityCreatorId ?: return

        val initData = PostReactionOnEntityInitData(null, entityId, entityType, authHeader)

        val eventId = BuzzPlatformFactory.createPlatform().generateId()
        val requestTime = BuzzPlatformFactory.createPlatform().getCurrentTimeMillis()
        val seekMs = reactionType.seekMs
        val widgetType = reactionType.parentType
        val fromUserId = buildUserViewData().profileId
        // The arguments are positional and follow ReactionOnEntityPostData's parameter order, with
        // parentType as the widget type and entityCreatorId last.
        ReactionOnEntityPostData(
            eventId,
            fromUserId,
            entityType,
            entityId,
            deviceId,
            widgetType,
            requestTime,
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
    ): Flow<Result2<CommerceListResponse?>> {
        // Returns the repository flow unchanged; collecting it, and its threading, are left to the
        // caller.
        return buzzFeedViewModel.fetchNextCommerceEntries(commerceEntriesInitData)
    }

    /**
     * Loads horizontal feed content
     */
    override suspend fun loadHorizontalFeed(
        horizontalFeedInitData: HorizontalFeedInitData?
    ): Flow<Result2<HorizontalFeedApiResponse?>> {
        return buzzFeedViewModel.fetchNextWidgetPageFeed(horizontalFeedInitData)
    }

    /**
     * Loads trending feed
     */
    override suspend fun loadTrendFeed(
        buzzTrendFeedInitData: BuzzTrendFeedInitData?
    ): Flow<Result2<FeedApiResponse?>> {
        // loadTrendFeed and refreshTrendFeed take the same input but call different repository
        // methods: fetchTrendFeed here, fetchNextFeedData for the refresh.
        return buzzFeedViewModel.fetchTrendFeed(buzzTrendFeedInitData)
    }

    /**
     * Refresh Trend Feed paged
     */
    override suspend fun refreshTrendFeed(
        buzzTrendFeedInitData: BuzzTrendFeedInitData?
    ): Flow<Result2<FeedApiResponse?>> {
        return buzzFeedViewModel.fetchNextFeedData(buzzTrendFeedInitData)
    }

    /**
     * Returns the wishlisted ones among the given parent product IDs
     */
    override suspend fun filterProducts(parentProductId: List<String>): List<String> {
        // Moves the repository lookup onto ioDispatcher and returns whatever subset of ids it
        // reports.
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
    ): PlaybackSession {
        // Public entry point; all mapping happens in mapWidgetModel.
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
    ): PlaybackSession {
        // The holder is stored before mapping, so the registry keeps the raw model even for sticky
        // and unknown types, which map to placeholders.
        widgetModelDataStore.putWidget(
            widgetId,
            WidgetModelHolder(widgetId, iid, layoutType, header, widgetModel)
        )
        // Used as an expression with no else, so this when compiles only while every WidgetModel
        // subtype has a branch. Adding a subtype without a branch stops the build.
        return when (widgetModel) {
            is FeedHeaderWidgetModel -> widgetModel.toFeedHeaderWidgetData(widgetId, iid, cached)

            is AdWidgetModel -> createAdWidgetData(widgetModel, widgetId, iid, cached)

            is ArticleWidgetModel -> createArticleWidgetData(widgetModel, widgetId, iid, reactionCountManager, cached)

            is HorizontalListWidgetModel -> widgetModel.toHorizontalListWidgetData(widgetId, iid, cached)

            is MediaWidgetModel -> widgetModel.createMediaWidgetData(
                widgetId,
                iid,
                reactionCountManager,
                layoutType,
                header,
                cached
            )

            is StickyWidgetModel -> createPlaceholderWidget()

            is StreamWidgetModel -> widgetModel.toBuzzWidgetData(
                widgetId,
                iid,
                reactionCountManager,
                layoutType,
                header,
                cached
            )

            is TitleHeaderWidgetModel -> widgetModel.toTitleHeaderWidget(widgetId, iid, cached)

            is TrendWidgetModel -> widgetModel.toTrendWidget(widgetId, iid, cached)

            is BannerWidgetModel -> widgetModel.toBannerWidgetData(widgetId, iid, cached)

            is WishlistWidgetModel -> WishlistWidgetData(
                iid = iid,
                wishlistItemData = widgetModel.product?.let { fromProductModel(it, true) },
                sessionId = widgetId,
                lifecycle = PlaybackEvent.UnknownEvent,
                isFocusable = false,
                hasFocus = false,
                visibleArea = 0f,
                cached = cached
            )

            // Unsupported widget types get a placeholder
            is UnknownWidgetModel -> createPlaceholderWidget()
        }
    }

    /**
     * isWishListedInUi=true adds the parent product. false removes it through its tracked child
     * product id, and does nothing if no child is tracked. The whole body runs on ioDispatcher.
     */
    override suspend fun addToWishlist(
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
                // return@withContext leaves only the block. A failed add or a response with no
                // itemId skips the toast, cart refresh and tracking.
                if (result !is Result2.Success) return@withContext
                val productId = result.data.data?.wishlistProducts?.firstOrNull()?.itemId ?: return@withContext
                // The toast, cart refresh and impression tracking happen only after the backend
                // returns an item id. That returned id is tracked against the parent.
                showAddedToWishListToast()
                wishlistSharedViewModel.refreshCart()
                wishlistContentManager.trackProductImpression(parentProductId, productId, widgetIndex, productIndex)
            } else {
                wishlistContentManager.apply {
                    // return@apply exits just the apply block, so with no tracked child the call
                    // ends without a request.
                    if (!hasChildProducts(parentProductId)) return@apply
                    val childProductId = getChildProductId(parentProductId) ?: return@apply
                    val result = sendWishlistRequest(
                        entityId = childProductId, // Use child ID for remove
                        queryParam = mapOf("actionType" to "removeFromWishlist"),
                        authHeader = authHeader
                    )
                    if (result is Result2.Success) {
                        wishlistSharedViewModel.syncCart()
                        // The child mapping is cleared only after success, so a failed remove
                        // keeps it for the next attempt.
                        clearChildProducts(parentProductId)
                    }
                }
            }
        }
    }

    private suspend fun showAddedToWishListToast() {
        // The toast is switched to Main because callers reach this from the ioDispatcher block in
        // addToWishlist.
        withContext(Dispatchers.Main) {
            BuzzPlatformFactory.createPlatform().showToast("Added to Wishlist")
        }
    }

    private suspend fun sendWishlistRequest(
        entityId: String,
        queryParam: Map<String, String>,
        authHeader: Map<String, String>
    ): Result2<ReactionOnEntityApiResponse> {
        // Wishlist changes use the entity-reaction endpoint with entity type "PRODUCT". The
        // actionType query parameter tells add from remove.
        val reactionInitData = PostReactionOnEntityInitData(null, entityId, "PRODUCT", authHeader, queryParam)

        val eventId = BuzzPlatformFactory.createPlatform().generateId()
        val requestTime = BuzzPlatformFactory.createPlatform().getCurrentTimeMillis()
        val fromUserId = buildUserViewData().profileId
        // The post data passes eight positional arguments, so the remaining constructor parameters
        // take their defaults; seek and creator id are not sent.
        return buzzFeedViewModel.postReactionOnEntity(
            reactionInitData,
            ReactionOnEntityPostData(
                eventId,
                fromUserId,
                "PRODUCT",
                entityId,
                deviceId,
                "PRODUCT",
                requestTime,
                null
            )
        )
    }

    /**
     * Fetches user shopping details and syncs the wishlist cache
     */
    override suspend fun updateCartCount(
        shouldUpdateCartCount: Boolean,
        authHeader: Map<String, String>
    ) {
        // Collects every emission. A non-success value is skipped by return@collect without ending
        // the collection.
        withContext(ioDispatcher) {
            buzzFeedViewModel.fetchUserDetails(BaseInitData(null, authHeader)).collect { res ->
                if (res !is Result2.Success) return@collect
                // The cart badge is touched only when the caller asks for it; the wishlist sync
                // below runs either way.
                if (shouldUpdateCartCount) {
                    res.data.data?.cartCount?.let {
                        setCartCount(it)
                    }
                }
                // The cache is cleared before the product list is read. If a success response has
                // a null wishlistProducts, the cache is left empty.
                wishlistContentManager.clearCache()
                val wishlistProducts = res.data.data?.wishlistProducts ?: return@collect
                // map is used only for its side effects. Entries missing a parentProductId or
                // itemId are skipped, e.g. of three entries where one lacks itemId, two get
                // tracked.
                wishlistProducts.map { wishlist ->
                    wishlist.parentProductId?.let { parentId ->
                        wishlist.itemId?.let {
                            // Widget and product indices are null because these entries come from
                            // the server list rather than from a UI position.
                            wishlistContentManager.trackProductImpression(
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
