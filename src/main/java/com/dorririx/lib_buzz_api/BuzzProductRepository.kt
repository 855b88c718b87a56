/*
 * Declares suspend operations over parent products and their child products: logging impressions,
 * checking, reading and clearing a parent's child, observing its selection and filtering id lists;
 * only clearCache is not suspending.
 */
package com.dorririx.lib_buzz_api

interface BuzzProductRepository {
    suspend fun trackProductImpression(
        parentProductId: String,
        itemId: String,
        widgetIndex: Long?,
        productIndex: Long?
    )

    suspend fun hasChildProducts(parentProductId: String): Boolean
    suspend fun getChildProductId(parentProductId: String): String?
    suspend fun clearChildProducts(parentProductId: String)

    suspend fun observeParentProductSelected(parentProductId: String): kotlinx.coroutines.flow.Flow<Boolean>

    suspend fun filterParentProductIds(parentProductId: List<String>): List<String>

    fun clearCache()
}
