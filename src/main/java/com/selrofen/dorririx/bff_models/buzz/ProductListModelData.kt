/*
 * Serializable list of product details plus a next string; either may be null.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class ProductListModelData(
    val entries : List<ProductDetailsModel>?,
    val next : String?
)
