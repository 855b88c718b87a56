/*
 * Holds product detail state for a small product view as a StateFlow that starts as Loading and
 * moves to Loaded or Error. saveProduct either fetches details through the repository and maps the
 * first entry, or reuses view data it is given. Both paths set the wishlist flag by looking up the
 * parent product id in the product repository. wishlistProduct and unWishlistProduct post a
 * PRODUCT reaction with an actionType query parameter. On success they update the cart controller
 * and stored child products, then flip isWishListed on the current Loaded value.
 */
package com.dorririx.shop.impl.miniPdp

import analytics.core.EventRecord
import com.selrofen.dorririx.bff_models.buzz.ProductDetailsModel
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.common.utils.DeviceIdProvider
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.dorririx.login_api.LoggedInUserData
import explore.models.UserMeta2
import buzz.feed.CartCountController
import io.PostReactionOnEntityInitData
import io.ProductDetailsInitData
import io.ProductDetailsRequest
import buzz.mapper.fromProductModel
import app.buzz.ProductViewStore
import app.result.ProductResult
import app.buzz.ProfileRepository
import app.state2.Result2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class MiniPdpViewModelImp(
    private val miniPdpRepository: ProfileRepository,
    private val authHeaderProviderApi: HeaderSource,
    private val wishlistContentManager: BuzzProductRepository,
    private val wishlistSharedViewModel: CartCountController
) :ProductViewStore,KoinComponent {
    /**
     * Both values are resolved from Koin when the instance is built; productPdpId is the
     * EventRecord userAgent and is sent as the reaction ctxid.
     */
    private val loggedInUserData: LoggedInUserData = get()
    private val productPdpId: String = get<EventRecord>().userAgent

    /**
     * Starting as Loading means collectors see a loading state before saveProduct has emitted
     * anything.
     */
    private val mutableState= MutableStateFlow<ProductResult<ProductViewData?>>(ProductResult.Loading())

    override fun getProductFlow(): StateFlow<ProductResult<ProductViewData?>> = mutableState

    private fun getLoggedInUserInfo(): UserMeta2 = UserMeta2(loggedInUserData.isAnonymousUser(),
        loggedInUserData.getImage(), loggedInUserData.getName(), loggedInUserData.getUserId())

    private suspend fun postReactionOnEntity(postReactionOnEntityInitData: PostReactionOnEntityInitData,
                                             reactionOnEntityPostData: ReactionOnEntityPostData
    ): Result2<ReactionOnEntityApiResponse?> =
        miniPdpRepository.postProfileReaction(postReactionOnEntityInitData, reactionOnEntityPostData)

    /**
     * Fresh auth headers are fetched on every reaction. The body takes its id and timestamp from a
     * newly created platform instance, and cb_uid from the logged-in user's profileId.
     */
    private suspend fun reactOnProduct(entityId: String,queryParam: Map<String,String>): Result2<ReactionOnEntityApiResponse?>? {
        val headerData = authHeaderProviderApi.fetchHeaders()
        val postReactionOnEntityInitData  = PostReactionOnEntityInitData(null, entityId = entityId,entityType = "PRODUCT",
                                                headers = headerData, queryParams = queryParam)
        val postReactionOnEntityData = ReactionOnEntityPostData(
            id = BuzzPlatformFactory.createPlatform().generateId(),
            cb_uid = getLoggedInUserInfo().profileId,
            ty = "PRODUCT",
            entityId = entityId,
            agent = DeviceIdProvider.getDeviceId(),
            parentTy = "PRODUCT",
            ts = BuzzPlatformFactory.createPlatform().getCurrentTimeMillis(),
            ctxid = productPdpId,
        )
        return postReactionOnEntity(postReactionOnEntityInitData,postReactionOnEntityData)
    }

    override suspend fun saveProduct(productId: String, productViewData: ProductViewData?) {
        if(productViewData == null) {
            val productDetailsRequest = ProductDetailsRequest(listOf(productId))
            val header = authHeaderProviderApi.fetchHeaders()
            val productDetailsInitData = ProductDetailsInitData(productDetailsRequest,header)

            // collect suspends saveProduct until the repository flow completes, and each emission
            // replaces the state; Result2 variants other than Loading, Error and Success are
            // ignored.
            miniPdpRepository.fetchProfileFeed(productDetailsInitData).collect {
                when (it) {
                    is Result2.Loading -> {
                        mutableState.emit(ProductResult.Loading())
                    }

                    is Result2.Error -> {
                        mutableState.emit(ProductResult.Error(it.exception?.message))
                    }

                    is Result2.Success -> {
                        // A Success whose entries are empty or missing yields null here, which
                        // fails the type check below and emits Error(null).
                        val item = it.data?.data?.entries?.firstOrNull()
                        if (item !is ProductDetailsModel) {
                            mutableState.emit(ProductResult.Error(null))
                        } else {
                            val isWishListed = isWishlisted(item.parentProductId)
                            val data = fromProductModel(item, isWishListed)
                            mutableState.emit(ProductResult.Loaded(data))
                        }
                    }

                    else -> Unit
                }

            }
        } else {
            // This path sets isWishListed on the caller's own object before emitting it, so the
            // caller sees the change too.
            val isWishListed = isWishlisted(productViewData.parentProductId)
            productViewData.isWishListed = isWishListed
            mutableState.emit(ProductResult.Loaded(productViewData))
        }
    }

    suspend fun isWishlisted(parentProductId: String?): Boolean {
        // A null parent id counts as not wishlisted and skips the repository lookup.
        parentProductId ?: return false
        return wishlistContentManager.hasChildProducts(parentProductId)
    }

    suspend fun unWishlistProduct(entityId: String) {
        // The entity id is mapped to a stored child product id; if none is stored, no reaction is
        // posted and nothing changes.
        val productId = wishlistContentManager.getChildProductId(entityId)
        productId ?: return

        val response = reactOnProduct(productId,mapOf("actionType" to "removeFromWishlist"))
        when(response) {
            is Result2.Success -> {
                wishlistSharedViewModel.syncCart()
                wishlistContentManager.clearChildProducts(entityId)
                // Only a Loaded state is updated; Loading and Error stay as they are. A Loaded
                // with null data emits Loaded(null) again.
                if (mutableState.value is ProductResult.Loaded) {
                    val data = (mutableState.value as ProductResult.Loaded<ProductViewData>).data?.copy(isWishListed = false)
                    mutableState.emit(ProductResult.Loaded(data))
                }
            }
            else -> return
        }
    }

    suspend fun wishlistProduct(entityId: String) {
        val response = reactOnProduct(entityId,mapOf("actionType" to "addToWishlist"))

        when(response) {
            is Result2.Success -> {
                // Even on Success, nothing is updated unless the response carries a first wishlist
                // product with a non-null itemId.
                response.data?.data?.wishlistProducts?.firstOrNull()?.itemId?.let {
                    wishlistSharedViewModel.refreshCart()

                    // The returned itemId is stored against entityId as the parent product, with
                    // no widget or product index.
                    wishlistContentManager.trackProductImpression(parentProductId = entityId, itemId = it, widgetIndex = null, productIndex = null)
                    // Same rule as in unWishlistProduct: only a Loaded value is copied, here with
                    // isWishListed set to true.
                    if (mutableState.value is ProductResult.Loaded) {
                        val data = (mutableState.value as ProductResult.Loaded<ProductViewData>).data?.copy(isWishListed = true)
                        mutableState.emit(ProductResult.Loaded(data))
                    }
                }

            }
            else -> return
        }
    }
}
