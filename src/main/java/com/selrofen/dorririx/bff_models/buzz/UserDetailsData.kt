/*
 * Serializable bundle of a cart count held as text, wishlist items and recently viewed products,
 * all nullable.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class UserDetailsData(
    val cartCount: String?,
    val wishlistProducts: List<WishlistProductsData>?,
    val recentlyViewedProducts: ProductListModelData?
)
