/*
 * Holds an optional source and optional string extras for wishlist analytics.
 */
package app.wishlist

data class WishlistAnalyticsData(
    val extras: Map<String, String>?,
    val source: String?,
)
