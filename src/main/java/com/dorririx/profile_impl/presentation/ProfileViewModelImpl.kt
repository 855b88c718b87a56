/*
 * Implements the profile view model contract by passing profile loading straight to the profile
 * repository, mapping widget models to playback sessions, and posting wishlist removal reactions.
 * The Compose and StateFlow holders are exposed for callers to read and write; inside this class
 * only refreshState is written, and only by removeProduct. A removal runs in order: look up the
 * child product id, build and send a product reaction through requestReactionOnEntity and
 * requestEntity, clear the stored child products only when the result is Result2.Success, then
 * raise refreshState.
 */
package com.dorririx.profile_impl.presentation

import analytics.core.EventRecord
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.profile.ProfileFeedApiResponse
import com.selrofen.dorririx.bff_models.profile.ProfileHeaderWidgetModel
import com.selrofen.dorririx.bff_models.profile.ProfileHorizontalListWidgetModel
import com.selrofen.dorririx.bff_models.profile.ProfileWidgetModel
import com.selrofen.dorririx.bff_models.profile.RedirectionListWidgetModel
import com.selrofen.dorririx.bff_models.profile.UnknownProfileWidgetModel
import com.selrofen.dorririx.bff_models.profile.UserProfileWidgetModel
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.lib_buzz_api.BuzzPlatformFactory.createPlatform
import com.dorririx.login_api.LoggedInUserData
import focus.PageFocus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import app.playback.PlaybackSession
import app.profile.ProfileBaseInitData
import app.profile.ProfileEntityInitData
import profile.data.ProfileRepository
import app.state2.Result2
import profile.ProfileRepository as ProfileViewModel
import app.profile.widget.createUnknownWidget
import app.profile.widget.toHeaderWidgetData
import app.profile.widget.toListWidgetData
import app.profile.widget.toRedirectionListWidget
import app.profile.widget.toUserProfileWidget

class ProfileViewModelImpl(
    private val profileFeedRepository: ProfileRepository,
    private val wishlistContentManager: BuzzProductRepository,
    private val authHeaderProviderApi: HeaderSource, private val analyticsPlatform: EventRecord,
    private val loggedInUserData: LoggedInUserData
) : ProfileViewModel {


    override val seenWidgetIds: MutableSet<String> = mutableSetOf()
    override val loadingState: MutableState<Boolean> = mutableStateOf(false)

    override val updatesState: MutableStateFlow<PageFocus> =
        MutableStateFlow(PageFocus(false))

    override val refreshState: MutableStateFlow<Boolean?> =
        MutableStateFlow(null)

    override val savedState: MutableState<Boolean?> =
        mutableStateOf(null)
    override var storedParams: Map<String, String?>? = null

    override val editingState: MutableState<Boolean?> =
        mutableStateOf(null)

    override val widgetsState = MutableStateFlow<PlaybackSession?>(null)


    private suspend fun requestEntity(
        profileEntityInitData: ProfileEntityInitData,
        reactionOnEntityPostData: ReactionOnEntityPostData
    ): Result2<ReactionOnEntityApiResponse> {
        return profileFeedRepository.postReactionOnEntity(profileEntityInitData, reactionOnEntityPostData)
    }

    /**
     * Sends entityId both as the init data's entity id and inside the post body, with "PRODUCT" as
     * the type in every slot; queryParam and authHeader go only into the init data.
     */
    private suspend fun requestReactionOnEntity(
        entityId: String,
        queryParam: Map<String, String>,
        authHeader: Map<String, String>
    ): Result2<ReactionOnEntityApiResponse> {
        // The first argument is passed as null, so the request carries no value in that slot.
        val initData = ProfileEntityInitData(
            null,
            entityId,
            "PRODUCT",
            authHeader,
            queryParam
        )
        // The id and the timestamp each come from their own createPlatform() call; userId and the
        // analytics user agent fill the body's identity fields, and its final field is null.
        val platformId = createPlatform().generateId()
        val timestamp = createPlatform().getCurrentTimeMillis()
        val userId = loggedInUserData.getUserId()
        val analyticsId = analyticsPlatform.userAgent
        return requestEntity(
            initData, ReactionOnEntityPostData(
                platformId,
                userId,
                "PRODUCT",
                entityId,
                analyticsId,
                "PRODUCT",
                timestamp,
                null,
            )
        )
    }

    /**
     * Returns the repository's base-profile flow as is; this differs from refreshProfile only in
     * calling observeProfileBase instead of observeProfile.
     */
    override suspend fun loadProfile(
        profileBaseInitData: ProfileBaseInitData?
    ): Flow<Result2<ProfileFeedApiResponse?>> {
        return profileFeedRepository.observeProfileBase(profileBaseInitData)
    }

    override suspend fun refreshProfile(
        profileBaseInitData: ProfileBaseInitData?
    ): Flow<Result2<ProfileFeedApiResponse?>> {
        return profileFeedRepository.observeProfile(profileBaseInitData)
    }


    override fun createWidget(
        widgetId: String,
        iid: String,
        widgetModel: ProfileWidgetModel,
        layout: LayoutType?,
        header: String?,
        cached: Boolean?,
    ): PlaybackSession {
        // Because this when is used as an expression with no else branch, every subtype of
        // ProfileWidgetModel must be listed here, so a new subtype needs its own branch. Only
        // widgetId reaches the mappers, and the unknown case ignores even that.
        return when (widgetModel) {
            is ProfileHeaderWidgetModel -> widgetModel.toHeaderWidgetData(widgetId)
            is ProfileHorizontalListWidgetModel -> widgetModel.toListWidgetData(
                widgetId
            )

            is RedirectionListWidgetModel -> widgetModel.toRedirectionListWidget(
                widgetId
            )

            is UserProfileWidgetModel -> widgetModel.toUserProfileWidget(
                widgetId
            )

            is UnknownProfileWidgetModel -> createUnknownWidget()
        }
    }

    // Posts a removal reaction for the wishlisted child product, then asks for a refresh
    override suspend fun removeProduct(parentProductId: String) {
        // When no child product is found the request is skipped, requestBase stays null, and
        // nothing is cleared, but the refresh below still fires.
        val getProductIdFromBreadcrumb = wishlistContentManager.getChildProductId(parentProductId)
        var requestBase: Result2<ReactionOnEntityApiResponse>? = null
        getProductIdFromBreadcrumb?.let {
            val getWishListProductRequestBase = mapOf("actionType" to "removeFromWishlist")
            val getActionId = authHeaderProviderApi.fetchHeaders()
            requestBase = requestReactionOnEntity(it, getWishListProductRequestBase, getActionId)
        }
        // Any result other than Result2.Success, including null from the skipped request, leaves
        // the stored child products untouched.
        if (requestBase is Result2.Success) {
            wishlistContentManager.clearChildProducts(parentProductId)
        }
        // Runs on every path. StateFlow drops a value equal to its current one, so if refreshState
        // is already true collectors see no new emission until something resets it.
        refreshState.update { true }
    }
}
