package com.dorririx.platform.gifting

/**
 * A gift the viewer just sent (its name, coin price and picture, when the gift has one), handed from the gift sheet to the live
 * page through LiveSharedViewModel.postPendingGift.
 */
data class GiftOverlayModel(
    val name: String?,
    val coins: Long?,
    val imageUrl: String? = null
)
