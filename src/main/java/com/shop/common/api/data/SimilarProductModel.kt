/*
 * Serializable wrapper holding a nullable list of similar products.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class SimilarProductModel(val similarProducts: List<SimilarProduct>?)
