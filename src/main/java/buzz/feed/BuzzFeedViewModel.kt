package buzz.feed

import app.feed.model.ApiCallAnalytics
import app.feed.model.PageState
import app.playback.PlaybackSession
import app.state2.Result2
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.EntityViewModel
import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.HorizontalFeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import com.selrofen.dorririx.bff_models.buzz.WidgetModel
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.ShareViewData
import explore.models.UserMeta2
import io.BuzzTrendFeedInitData
import io.CommerceEntriesInitData
import io.HorizontalFeedInitData
import io.PostInitData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Feed screen state: loaders return Flows of Result2, and observe methods expose MutableStateFlows.
 */
interface BuzzFeedViewModel {
    val title: String?
    /** The lowest feed depth (list index) seen since the last refresh; Int.MAX_VALUE before any. */
    var minFeedDepth: Int
    /** The highest feed depth (list index) seen since the last refresh. */
    var maxFeedDepth: Int
    var headers: Map<String, String>?
    val sourceId: String?
    val postId: String?
    /** The page's level (L0, L1 with its category, Lx). */
    var pageState: PageState?
    val trackingHeaders: Map<String, String>?
    val authHeader: Map<String, String>?

    suspend fun handleContent(content: EntityViewModel)

    /**
     * The init data and the response type are both nullable, so collectors must handle a Result2
     * that wraps null. The other loaders follow the same rule.
     */
    suspend fun refreshTrendFeed(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse?>>

    suspend fun loadHorizontalFeed(horizontalFeedInitData: HorizontalFeedInitData?): Flow<Result2<HorizontalFeedApiResponse?>>

    suspend fun initPostData(postInitData: PostInitData)

    suspend fun loadTrendFeed(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse?>>

    suspend fun submitReaction(reactionViewData: ReactionViewData, authHeader: Map<String, String>)

    suspend fun sendShare(shareViewData: ShareViewData?)

    suspend fun loadCommerceEntries(commerceEntriesInitData: CommerceEntriesInitData?): Flow<Result2<CommerceListResponse?>>

    /**
     * Returns the given parent product ids that are wishlisted.
     */
    suspend fun filterProducts(parentProductId: List<String>): List<String>

    /**
     * widgetIndex and productIndex are nullable, so callers may leave either position out.
     */
    suspend fun addToWishlist(
        parentProductId: String,
        isWishListedInUi: Boolean,
        productImgUrl: String?,
        widgetIndex: Long?,
        productIndex: Long?,
        authHeader: Map<String, String>
    )

    suspend fun loadReactionCounts()

    suspend fun updateCartCount(shouldUpdateCartCount: Boolean, authHeader: Map<String, String>)

    fun refresh()
    fun clearState()

    fun createWidgetModel(
        widgetId: String,
        iid: String,
        widgetModel: WidgetModel,
        layout: LayoutType?,
        header: String?,
        cached: Boolean?
    ): PlaybackSession

    /**
     * A nullable Boolean gives three states: true, false and null.
     */
    fun isToolbarTitleEnabled(): Boolean?
    fun getSource(): String?
    fun observeApiCallAnalytics(): MutableStateFlow<ApiCallAnalytics?>
    fun observeUserMeta(): MutableStateFlow<UserMeta2>
    /** The page's header widget; null until the feed supplies one. */
    fun observeHeaderWidget(): MutableStateFlow<PlaybackSession?>
    /** true asks the screen to close (back press); null is the reset state. */
    fun observeBackPress(): MutableStateFlow<Boolean?>
    fun getLastUpdated(): Long
    /** true asks the screen to reload the feed; null is the reset state. */
    fun observeRefreshRequest(): MutableStateFlow<Boolean?>
    /** true while a pull-to-refresh runs, false once the feed has loaded. */
    fun observeRefreshing(): MutableStateFlow<Boolean>
    fun setTrackingHeaders(headers: Map<String, String>?)
    fun setAuthHeader(headers: Map<String, String>?)
    /**
     * Accepts null as well as true and false.
     */
    fun setToolbarTitleEnabled(enabled: Boolean?)
    fun setTimestamp(timestamp: Long)
    fun setSessionId(sessionId: String?)
    /** Why the user is leaving the page (a navigation started from it, minimise, tab change); null while staying. */
    fun setExitReason(reason: String?)
    fun getExitReason(): String?
    fun setHeader(title: String?)
    /**
     * The count arrives as a String, unlike the Int count on CartCountController.
     */
    fun setCartCount(cartCount: String)
    fun setSourceId(sourceId: String?)
    fun setSource(source: String?)
    fun setPostId(postId: String?)
}
