/*
 * Profile horizontal card with the same id, iid, title and click URL fields, carrying product
 * details instead of media.
 */
package com.selrofen.dorririx.bff_models.profile

import com.selrofen.dorririx.bff_models.buzz.ProductDetailsModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "productHorizontalCard" separates this card from the media card during
 * polymorphic decoding.
 */
@Serializable
@SerialName("productHorizontalCard")
data class ProductHorizontalCard(
    val id: String?,
    override val iid: String?,
    val title: String?,
    val clickUrl: String?,
    val product: ProductDetailsModel?,
) : ProfileHorizontalCard()
